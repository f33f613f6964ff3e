/*
 * Plain message record in which createDate and unReadCount are longs and isRead is an int flag.
 */
package bf.medical.vclient.bean;

public class MessageModel {
    public String id;
    public String title;
    public String content;
    public String orderNumber;
    public int linkType;
    public long createDate;
    public int isRead;
    public long unReadCount;
}
