/*
 * Receives the outcome of a WeChat payment as a success or failure message.
 */
package bf.medical.vclient.wxapi;

public interface WechatPayCallback {
	
	public void onSuccess(String msg);

	public void onFail(String msg);
}
