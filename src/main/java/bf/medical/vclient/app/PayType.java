/*
 * Payment method codes: 0 for WeChat Pay, 1 for Alipay.
 */
package bf.medical.vclient.app;

public class PayType {

	// 微信支付
	public static final int WECHAT = 0;

	// 支付宝
	public static final int ZHIFUBAO = 1;



}
