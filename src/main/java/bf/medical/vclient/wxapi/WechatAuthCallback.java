/*
 * Receives the result of a WeChat login request: an authorization code or a failure message.
 */
package bf.medical.vclient.wxapi;

public interface WechatAuthCallback {
	
	public void onSuccess(String auth_code, String msg);

	public void onFail(String msg);
}
