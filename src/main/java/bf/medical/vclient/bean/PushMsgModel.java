/*
 * Plain push message record in which msgType and sendStatus are integer codes, while createTime
 * and msgSendTime are strings.
 */
package bf.medical.vclient.bean;

public class PushMsgModel {

    public int id;

    public int busniessId;

    /**
     * 1:通用消息2:订单取消通知3:支付失败通知4:支付成功通知5:继续就诊提醒6:服务完成通知7:专家审核通过通知8:专家审核不通过通知9:咨询订单退款通知10:桔子卡销售
     */
    public int msgType;
    public String msgTypeName;
    public String msgTitle;
    public String msgSmellTitle;
    public String msgUrl;
    public String msgUid;
    /**
     * 0:未发送 1:已发送 2:发送失败
     */
    public int sendStatus;
    public String createTime;
    public String msgSendTime;
    public int userId;
    public String realName;
    public int userRed;
    public int archivesId;

}
