/*
 * Int codes 1 to 8 for order lifecycle states, plus getState, which maps each code to its Chinese
 * display label through a chain of comparisons. Any value outside 1 to 8, including 0, returns an
 * empty string rather than null, so callers can show the result directly.
 */
package bf.medical.vclient.common;

public class OrderState {
    public static final int WAIT_PAY = 1;
    public static final int WAIT_SERVE = 2;
    public static final int SERVICING = 3;
    public static final int FINISH = 4;
    public static final int CANCEL = 5;
    public static final int CLOSE = 6;
    public static final int REFUNDING = 7;
    public static final int REFUND = 8;

    public static String getState(int state) {
        if (WAIT_PAY == state) {
            return "待支付";
        } else if (WAIT_SERVE == state) {
            return "待服务";
        } else if (SERVICING == state) {
            return "服务中";
        } else if (FINISH == state) {
            return "已完成";
        } else if (CANCEL == state) {
            return "已取消";
        } else if (CLOSE == state) {
            return "已关闭";
        } else if (REFUNDING == state) {
            return "退款中";
        } else if (REFUND == state) {
            return "已退款";
        } else {
            return "";
        }
    }
}
