/*
 * Wraps one shared WeChat SDK handle for login, in-app payment and mini-program launch. Each
 * request method first stores the caller's callback in a field and then sends a request to WeChat.
 * The answer comes later: whoever receives the SDK response must pass it to onRespAuth or
 * onRespPay, and those report through the stored callback. A new request overwrites the stored
 * callback, so only the latest caller of each kind hears the result. Payment argument checks
 * report failures at once, through the same callback, before anything is sent.
 */
package bf.medical.vclient.wxapi;

import android.text.TextUtils;

import bf.medical.vclient.util.Utils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatManager {
	
	/**
	 * volatile is needed for the double-checked locking in getInstance, so other threads never see
	 * a reference to a partly built instance.
	 */
	private static volatile WechatManager instance = null;
	private IWXAPI wxAPI;
	private WechatPayCallback mWechatPayCallback;
	private WechatAuthCallback mAuthCallback;
	
	public static WechatManager getInstance() {
		if (instance == null) {
			synchronized (WechatManager.class) {
				// The second check inside the lock stops two threads that both passed the first
				// check from each creating a manager.
				if (instance == null) {
					instance = new WechatManager();
				}
			}
		}
		return instance;
	}
	
	private WechatManager() {
		// Runs once, because only getInstance calls this private constructor. The handle is bound
		// to the application context, and the same id string is used for creation and
		// registration.
		wxAPI = WXAPIFactory.createWXAPI(Utils.getApplication(), "YOUR_WECHAT_APP_ID");
		wxAPI.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	public IWXAPI getWxAPI() {
		return wxAPI;
	}
	
	public boolean isWXAppInstalled() {
        return wxAPI.isWXAppInstalled();
	}
	
	/**
	 * 请求微信第三方登录
	 */
	public void getWechatLoginCode(WechatAuthCallback wechatCallback){
		// Stored before sending because the outcome arrives later through onRespAuth, which does
		// nothing while this is null.
		mAuthCallback = wechatCallback;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "dshealth";
		wxAPI.sendReq(req);
	}

	/**
	 * 微信登录回调
	 */
	public void onRespAuth(BaseResp resp) {
		// Responses of any other command type, such as payment results, are ignored here. Nothing
		// happens if no login was ever started.
		if (mAuthCallback == null || resp == null
				|| resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
			return;
		}

		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				mAuthCallback.onFail("微信登录失败");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				mAuthCallback.onFail("微信登录取消");
				break;
			case BaseResp.ErrCode.ERR_OK:
				// 登陆成功
				SendAuth.Resp r = (SendAuth.Resp) resp;
				mAuthCallback.onSuccess(r.code, "授权成功");
				break;
			default:
				mAuthCallback.onFail("微信登录错误");
				break;
		}
	}

	/**
	 * 微信支付
	 */
	public void startPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String sign, WechatPayCallback wechatCallback) {
		// Stored first so that the validation failures below reach the caller through
		// callbackPayResult.
		mWechatPayCallback = wechatCallback;

		// The checks run in a fixed order, and the first failure reports and returns. A caller
		// therefore gets exactly one message, and appId is checked before whether WeChat is
		// installed.
		if (TextUtils.isEmpty(appId)) {
			callbackPayResult(false, "商户号(app_id)不可为空");
			return;
		}
		if (!isWXAppInstalled()) {
			callbackPayResult(false, "没有安装微信");
			return;
		}
		if (TextUtils.isEmpty(partnerId)) {
			callbackPayResult(false, "商户号(partner_id)不可为空");
			return;
		}
		if (TextUtils.isEmpty(prepayId)) {
			callbackPayResult(false, "预付款交易号(prepay_id)不可为空");
			return;
		}
		if (TextUtils.isEmpty(nonceStr)) {
			callbackPayResult(false, "随即字符串(nonce_str)不可为空");
			return;
		}
		if (TextUtils.isEmpty(timeStamp)) {
			callbackPayResult(false, "时间戳(time_stamp)不可为空");
			return;
		}
		if (TextUtils.isEmpty(packageValue)) {
			callbackPayResult(false, "预留字段(package_value)不可为空");
			return;
		}
		if (TextUtils.isEmpty(sign)) {
			callbackPayResult(false, "签名(sign)不可为空");
			return;
		}
		PayReq req = new PayReq();
		req.appId       = appId;
		req.partnerId   = partnerId;
		req.prepayId    = prepayId;
		req.nonceStr    = nonceStr;
		req.timeStamp   = timeStamp;
		req.sign        = sign;
		req.packageValue= packageValue;
		wxAPI.sendReq(req);
	}
	
	/**
	 * 微信小程序支付
	 */
	public void startPayMini(String userName, String path, WechatPayCallback wechatCallback) {
		mWechatPayCallback = wechatCallback;
		// Only installation is checked; userName and path are passed through as given.
		if (!wxAPI.isWXAppInstalled()) {
			callbackPayResult(false, "没有安装微信");
			return;
		}
		WXLaunchMiniProgram.Req mReq = new WXLaunchMiniProgram.Req();
		mReq.userName = userName;
		mReq.path = path;
		mReq.miniprogramType = 0;
		wxAPI.sendReq(mReq);
	}
	
	/**
	 * 微信支付回调
	 */
	public void onRespPay(BaseResp resp){
		// Only payment responses are handled. A missing callback is tolerated because
		// callbackPayResult checks for null.
		if (resp == null || resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return;
		}

		switch(resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				callbackPayResult(true, "支付成功");
				break;

			case BaseResp.ErrCode.ERR_COMM:
				callbackPayResult(false, "支付失败");
				break;

			case BaseResp.ErrCode.ERR_USER_CANCEL:
				callbackPayResult(false, "支付取消");
				break;

			default:
				// Unlisted codes keep their number in the message, e.g. errCode -5 gives
				// "其它错误(-5)".
				callbackPayResult(false, String.format("其它错误(%1$d)", resp.errCode));
				break;
		}
	}

	/**
	 * 回调支付结果
	 */
	private void callbackPayResult(boolean isSuccess, String msg) {
		// With no callback registered, the result is silently dropped.
		if (mWechatPayCallback != null) {
			if (isSuccess) {
				mWechatPayCallback.onSuccess(msg);
			} else {
				mWechatPayCallback.onFail(msg);
			}
		}
	}
}
