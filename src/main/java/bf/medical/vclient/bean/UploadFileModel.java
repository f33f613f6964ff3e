/*
 * Plain uploaded-file record in which createAt is a long and fileName and linkUrl are strings.
 */
package bf.medical.vclient.bean;

/**
 * 文件上传模型
 */
public class UploadFileModel {

    /**
     * 主键ID
     */
    public String id;

    /**
     * 创建时间
     */
    public long createAt;

    public String fileName;

    /**
     * 访问连接
     */
    public String linkUrl;

}
