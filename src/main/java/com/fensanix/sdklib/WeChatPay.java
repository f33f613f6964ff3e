/*
 * Starts a WeChat Pay request from order fields supplied by the caller and relays the SDK's pay
 * result to a listener. startPay saves the listener and app id, creates and registers the IWXAPI,
 * checks that WeChat is installed and that each field is non-empty, then sends a PayReq. The
 * outcome comes later, when the host passes the SDK response to onResp, and every failure or
 * result goes through sendResult to the last listener given.
 */
package com.fensanix.sdklib;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付的统一接口
 */
public class WeChatPay {

    private static WeChatPay mInstance; // 单例
    private String wx_app_id;

    /**
     * Created with the app id of the first call that passes the empty check; later calls register
     * their own app id on this same object.
     */
    private IWXAPI mIWXAPI; // 微信支付的IWXAPI

    private OnThirdListener mListener; // 支付的回调

    public String getAppId() {
        return wx_app_id;
    }

    /**
     * 调用支付
     *
     * @param context     上下文
     * @param appId       微信支付(app_id)
     * @param partnerId   商户号(partner_id)
     * @param prepayId    预付款交易号(prepay_id)
     * @param nonceStr    随即字符串(nonce_str)
     * @param timeStamp   时间戳(time_stamp)
     * @param packageStr  预留字段(package_value)
     * @param sign        签名(sign)
     */
    public void startPay(Context context, String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String packageStr, String sign, OnThirdListener listener) {
        this.mListener = listener;
        // Stored before validation, so getAppId returns the last value passed even when it was
        // empty and rejected.
        this.wx_app_id = appId;
        // The app id is checked before the API is created; the other fields only after the install
        // check, so a missing WeChat app is reported even when fields are empty.
        if (TextUtils.isEmpty(appId)) {
            sendResult(false, "微信支付(app_id)不可为空");
            return;
        }

        if (mIWXAPI == null) {
            // Built from the application context, so the stored API keeps no reference to the
            // calling Activity.
            mIWXAPI = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId);
        }

        // 将该app注册到微信
        mIWXAPI.registerApp(appId);

        if (!mIWXAPI.isWXAppInstalled()) {
            sendResult(false, "没有安装微信");
            return;
        }

        // Checks run in a fixed order and stop at the first null or empty field (TextUtils.isEmpty
        // treats both alike), naming that field in the message.
        if (TextUtils.isEmpty(partnerId)) {
            sendResult(false, "商户号(partner_id)不可为空");
            return;
        }
        if (TextUtils.isEmpty(prepayId)) {
            sendResult(false, "预付款交易号(prepay_id)不可为空");
            return;
        }
        if (TextUtils.isEmpty(nonceStr)) {
            sendResult(false, "随即字符串(nonce_str)不可为空");
            return;
        }
        if (TextUtils.isEmpty(timeStamp)) {
            sendResult(false, "时间戳(time_stamp)不可为空");
            return;
        }
        if (TextUtils.isEmpty(packageStr)) {
            sendResult(false, "预留字段(package_value)不可为空");
            return;
        }
        if (TextUtils.isEmpty(sign)) {
            sendResult(false, "签名(sign)不可为空");
            return;
        }

        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;

        request.sign = sign;
        request.packageValue = packageStr;

        // No listener call happens here; success or failure arrives only through onResp.
        mIWXAPI.sendReq(request);
    }

    /**
     * 支付结果处理
     *
     * @param baseResp 响应
     */
    private void payResult(BaseResp baseResp) {
        // ERR_OK, user cancel and ERR_COMM get fixed messages; any other code becomes "其它错误(n)"
        // with the numeric code.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:// 支付成功
                sendResult(true, "支付成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 支付取消
                sendResult(false, "支付取消");
                break;
            case BaseResp.ErrCode.ERR_COMM:// 支付失败
                sendResult(false, "支付失败");
                break;
            default:
                sendResult(false, String.format("其它错误(%1$d)", baseResp.errCode));
                break;
        }
    }

    /**
     * 微信支付，支付回调
     *
     * @param resp
     */
    public void onResp(BaseResp resp) {
        // Filters to pay responses, so the host can forward every SDK response here.
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {// 微信支付
            payResult(resp);
        }
    }

    /**
     * 状态返回
     *
     * @param isSuccess 是否成功
     * @param msg       信息
     */
    private void sendResult(boolean isSuccess, String msg) {
        // No progress dialog is used in this class, so unlike login and share nothing is
        // dismissed.
        if (mListener != null) {
            if (isSuccess) {
                mListener.onSuccess(msg);
            } else {
                mListener.onFail(msg);
            }
        }
    }

    /**
     * 重新创建实例
     */
    public static WeChatPay init() {
        // Discards the stored IWXAPI, app id and listener along with the old instance.
        if (mInstance != null) {
            mInstance = null;
        }
        mInstance = new WeChatPay();
        return mInstance;
    }

    public static WeChatPay getInstance() {
        if (mInstance == null) {
            mInstance = new WeChatPay();
        }
        return mInstance;
    }

}
