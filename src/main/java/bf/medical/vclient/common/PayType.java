/*
 * Two payment channel codes, plus getType, which returns a Chinese label for 0 or 1 and otherwise
 * an empty string.
 */
package bf.medical.vclient.common;

public class PayType {
    public static final int WECHAT = 0;
    public static final int ZHIFUBAO = 1;

    public static String getType(int payType) {
        if (WECHAT == payType) {
            return "微信";
        } else if (ZHIFUBAO == payType) {
            return "支付宝";
        }
        return "";
    }
}
