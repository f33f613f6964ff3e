/*
 * Plain alarm type record of id, display name, remark and sort order.
 */
package bf.medical.vclient.bean;

public class AlarmTypeModel {

    /**
     * id
     */
    public String id;

    /**
     * 类型名称
     */
    public String describeName;


    /**
     * 备注
     */
    public String remark;

    /**
     * 排序
     */
    public int sort;
}
