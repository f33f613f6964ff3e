/*
 * Holds int codes 0 to 3 for an activity's stages; nothing here converts or validates them.
 */
package bf.medical.vclient.common;

public class ActiveState {
    /**
     * 禁用
     */
    public static final int DISABLE = 0;

    /**
     * 填写基本信息
     */
    public static final int OPEN = 1;

    /**
     * 填写活动单子
     */
    public static final int FILL = 2;

    /**
     * 领取福卡
     */
    public static final int RECEIVE = 3;
}
