/*
 * Int codes 0 to 5 for order kinds, a lookup from code to Chinese label that returns an empty
 * string for unknown codes, and two predicates that split the codes into groups.
 */
package bf.medical.vclient.common;

public class OrderType {
    public static final int IMAGE = 0;
    public static final int VOICE = 1;
    public static final int BLESS_CARD = 2;
    public static final int VIP = 3;
    public static final int LUCKY = 4;
    public static final int DRUG = 5;

    public static String getOrderTypeStr(int type) {
        switch (type) {
            case IMAGE:
                return "图文咨询";
            case VOICE:
                return "语音服务";
            case BLESS_CARD:
                return "祝福贺卡";
            case VIP:
                return "会员月卡充值";
            case LUCKY:
                return "蝶生幸运大转盘活动";
            case DRUG:
                return "药品咨询";
            default:
                return "";
        }
    }

    /**
     * 是否是患者订单，不是返回false
     */
    public static boolean isPatientOrder(int orderType) {
        // IMAGE, VOICE and DRUG (0, 1, 5) are patient orders, and isUserOrder takes BLESS_CARD,
        // VIP and LUCKY (2, 3, 4). Each known code lands in exactly one group, and unknown codes
        // land in neither.
        return OrderType.IMAGE == orderType || OrderType.VOICE == orderType || OrderType.DRUG == orderType;
    }

    /**
     * 是否是用户内部订单，不是返回false
     */
    public static boolean isUserOrder(int orderType) {
        return OrderType.BLESS_CARD == orderType || OrderType.VIP == orderType || OrderType.LUCKY == orderType;
    }
}
