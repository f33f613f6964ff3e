package bf.medical.vclient.data;

/**
 * 分页jsonbean基类
 */
public class BasePagin<T> {
    /**
     * These counts come from the server as they are and are not checked against each other here.
     */
    public int currentPage; // 当前页数
    public int pageSize; // 一页多少条数据
    public int totalCount; // 一共多少条数据
    public int totalPage; // 一共多少页数据
    public T data;
}
