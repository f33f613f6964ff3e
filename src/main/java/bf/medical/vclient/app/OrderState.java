/*
 * Integer order status codes, each one more than the one before, so WAIT_PAY is 1 and REFUND is 8.
 */
package bf.medical.vclient.app;

/**
 * Because each value is chained from the previous one, inserting a constant midway shifts every
 * later code by one.
 */
public class OrderState {

	/* 等待支付 */
	public static final int WAIT_PAY = 1;
	
	/* 等待接诊 */
	public static final int WAIT_SERVE = WAIT_PAY + 1;

	/* 接诊中 */
	public static final int SERVICING = WAIT_SERVE + 1;

	/* 交易完成 */
	public static final int FINISH = SERVICING + 1;
	
	/* 取消*/
	public static final int CANCEL = FINISH +1;

	/* 关闭*/
	public static final int CLOSE= CANCEL +1;

	/* 订单退款中*/
	public static final int REFUNDING= CLOSE +1;

	/* 订单退款成功*/
	public static final int REFUND= REFUNDING +1;


}
