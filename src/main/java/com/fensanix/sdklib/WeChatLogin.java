/*
 * Runs WeChat OAuth login through the WeChat open SDK. A public entry (getAuthCode, getOpenID or
 * getUserInfo) sets a mode flag, registers the app and sends a SendAuth request, and the host must
 * then pass WeChat's reply to onResp. On success the auth code is kept in the static code field
 * and, unless only the code was wanted, exchanged on a new thread for access_token and openid over
 * HTTPS; in user-info mode the same thread then fetches the profile. Each finished path ends in
 * sendResult, which dismisses the progress dialog and calls the listener saved by the last entry
 * call, while results stay in public static fields shared by all instances.
 */
package com.fensanix.sdklib;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权登录统一接口
 */
public class WeChatLogin {

    /**
     * Sent as req.scope and req.state in every auth request built by getOpenID.
     */
    private final static String WEIXIN_SCOPE = "snsapi_userinfo";
    private final static String WEIXIN_STATE = "dshealth";
    /**
     * The app id both creates and registers the IWXAPI and goes into the token-exchange URL; the
     * secret is used only in that URL.
     */
    private static final String wx_app_id;
    private static final String wx_app_secret;

    static {
        wx_app_id = "YOUR_WX_APP_ID";
        wx_app_secret = "YOUR_WX_APP_SECRET";
    }

    /**
     * getInstance creates this lazily and init always replaces it; a new instance starts with both
     * mode flags false and no listener, but the static result fields keep their values.
     */
    private static WeChatLogin mInstance; // 单例
    private IWXAPI mIWXAPI; // 微信接口
    private OnThirdListener mListener; // 登录回调
    /**
     * Mode flags read after the auth callback: onlyCode stops at the code and isGetInfo goes on to
     * the profile request. Nothing in this class sets them back to false, so once set they hold
     * for this instance, and onlyCode is checked first.
     */
    private boolean isGetInfo;
    private boolean onlyCode;
    /**
     * Static, so shared by every instance including ones made by init; each starts as an empty
     * string and keeps the value from the last successful step.
     */
    public static String deviceToken;
    public static String access_token;
    public static String openid;
    public static String unionid;
    public static String code;

    static {
        deviceToken = "";
        access_token = "";
        openid = "";
        unionid = "";
        code = "";
    }


    /**
     * In this mode the listener gets "授权成功" as soon as WeChat returns a code, with no network
     * request; the code is then readable from the static code field.
     */
    public void getAuthCode(Context context, String reserved1, String reserved2, OnThirdListener listener) {
        onlyCode = true;
        getOpenID(context, reserved1, reserved2, listener);
    }

    // reserved1 和 reserved2 未被使用
    public void getOpenID(Context context, String reserved1, String reserved2, OnThirdListener listener) {
        // The listener stored here receives this call's result and any later callback. The IWXAPI
        // is created once per instance, with the context of the first call.
        this.mListener = listener;
        if (mIWXAPI == null) {
            // 通过WXAPIFactory工厂获取IWXAPI的实例
            mIWXAPI = WXAPIFactory.createWXAPI(context, wx_app_id);
        }

        // 将应用的appId注册到微信
        mIWXAPI.registerApp(wx_app_id);

        // A missing WeChat app ends the flow before any dialog is shown or request is sent.
        if (!mIWXAPI.isWXAppInstalled()) {
            sendResult(false, "没有安装微信");
            return;
        }
        // 发送请求
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = WEIXIN_SCOPE;
        req.state = WEIXIN_STATE;
        // Nothing more happens until the host calls onResp with the SDK's response; the dialog
        // shown next stays up until sendResult dismisses it.
        mIWXAPI.sendReq(req);
        ProgressDialogUtil.show(context, "正在启动微信...", false);
    }

    /**
     * After the token exchange, getOpenIDResult then calls getWXUserInfo, so the listener receives
     * the raw profile JSON instead of the token JSON.
     */
    public void getUserInfo(Context context, String reserved1, String reserved2, OnThirdListener listener) {
        isGetInfo = true;
        getOpenID(context, reserved1, reserved2, listener);
    }

    /**
     * 授权 登录
     *
     * @param resp
     */
    private void loginResult(SendAuth.Resp resp) {
        // Only ERR_OK continues; denial, cancel and other codes end with a failure message, the
        // last one carrying the number, so an errCode of -5 gives "其它错误(-5)".
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                sendResult(false, "登录失败");
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Stored before branching so a getAuthCode caller can read it once onSuccess
                // arrives.
                code = resp.code;
                if (onlyCode) {
                    sendResult(true, "授权成功");
                } else {
                    // Calls the private String overload below, not the public Context one.
                    getOpenID(code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                sendResult(false, "登录取消");
                break;
            default:
                sendResult(false, String.format("其它错误(%1$d)", resp.errCode));
                break;
        }
    }

    /**
     * GetOpenId
     *
     * @param code
     */
    private void getOpenID(final String code) {
        // The blocking HTTP exchange runs on a new thread, so this outer catch only covers
        // creating or starting it. From here on, sendResult and the listener run on that worker
        // thread.
        try {
            // 网络请求在子线程中进行
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Exchanges the one-time code, together with the app id and secret, for
                        // access_token and openid.
                        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + wx_app_id + "&secret=" + wx_app_secret + "&code=" + code + "&grant_type=authorization_code";
                        URL url2 = new URL(url);
                        HttpURLConnection http = (HttpURLConnection) url2.openConnection();
                        // A 5000 ms connect or read timeout throws and is reported by the catch
                        // below as "获取微信OpenID失败".
                        http.setConnectTimeout(5000);
                        http.setReadTimeout(5000);
                        http.setUseCaches(true);
                        http.setRequestMethod("GET");
                        http.setRequestProperty("Content-Type", "application/json");
                        http.addRequestProperty("Connection", "Keep-Alive");
                        http.connect();
                        // Only HTTP 200 bodies are parsed; any other status reports failure
                        // without reading the body.
                        if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream is = http.getInputStream();
                            String response = streamToString(is);
                            // getOpenIDResult runs on this same worker thread, and so does the
                            // profile request it may start.
                            getOpenIDResult(response);
                        } else {
                            sendResult(false, "获取微信OpenID失败");
                        }
                        http.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendResult(false, "获取微信OpenID失败");
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG", "" + e);
            sendResult(false, "获取微信OpenID失败");
        }
    }

    /**
     * 获取OpenId返回参数处理
     *
     * @param response
     */
    private void getOpenIDResult(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // Both keys must be present; their values go into the static fields before branching.
            // In token-only mode the whole response JSON goes to onSuccess, so callers can read
            // its other fields. A body with errmsg but no tokens reports just the errmsg text.
            if (obj.has("access_token") && obj.has("openid")) {
                access_token = obj.getString("access_token");
                openid = obj.getString("openid");
                if (isGetInfo) {
                    getWXUserInfo(access_token, openid);
                } else {
                    sendResult(true, response);
                }
            } else if (obj.has("errmsg")) {
                sendResult(false, obj.getString("errmsg"));
            } else {
                sendResult(false, response);
            }
        } catch (JSONException e) {
            // A body that is not JSON is reported as-is as the failure message.
            e.printStackTrace();
            sendResult(false, response);
        }
    }

    /**
     * 获取用户信息
     */
    private void getWXUserInfo(String token, String openId) {
        // Called on the worker thread from getOpenIDResult with the token and openid it has just
        // stored; the GET blocks that thread.
        final String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openId;
        try {
            URL url2 = new URL(url);
            HttpURLConnection http = (HttpURLConnection) url2.openConnection();
            http.setConnectTimeout(5000);
            http.setReadTimeout(5000);
            http.setUseCaches(true);
            http.setRequestMethod("GET");
            http.setRequestProperty("Content-Type", "application/json");
            http.addRequestProperty("Connection", "Keep-Alive");
            http.connect();
            if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = http.getInputStream();
                String json = streamToString(is);
                getUserInfoResult(json);
            } else {
                sendResult(false, "获取微信OpenID失败");
            }
            http.disconnect();
        } catch (Exception e) {
            sendResult(false, "获取微信OpenID失败");
        }
    }

    /**
     * 获取用户信息返回参数处理
     */
    private void getUserInfoResult(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // nickname selects the success path; the getString calls that follow throw
            // JSONException when headimgurl, openid or sex is missing, which reports the raw
            // response as a failure.
            if (obj.has("nickname")) {
                // 缺少必需字段时抛出JSONException（unionid 可选）
                obj.getString("nickname");
                obj.getString("headimgurl");
                obj.getString("openid");
                obj.getString("sex");
                // optString yields an empty string when the key is absent, so unionid becomes ""
                // rather than null.
                unionid = obj.optString("unionid");
                sendResult(true, response);
            } else if (obj.has("errmsg")) {
                sendResult(false, obj.getString("errmsg"));
            } else {
                sendResult(false, response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendResult(false, response);
        }
    }

    /**
     * 解析流
     *
     * @param is
     */
    public String streamToString(InputStream is) {
        // Reads to end in 1024-byte chunks, closes the stream and decodes with the platform
        // default charset; any read error returns null instead of throwing.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = -1; // 读取的数据大小
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            baos.close();
            is.close();
            byte[] result = baos.toByteArray(); // 总数据流
            String temp = new String(result); // 总数据流转换为字符串
            return temp;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 微信开放平台登录授权，回调
     *
     * @param resp
     */
    public void onResp(BaseResp resp) {
        // Null and every non-auth response type are ignored without a listener call, so the host
        // can forward all SDK responses here.
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            loginResult((SendAuth.Resp) resp);
        }
    }

    /**
     * 状态返回
     *
     * @param isSuccess 是否成功
     * @param msg       信息
     */
    private void sendResult(boolean isSuccess, String msg) {
        // Dismisses first on every result, including paths where no dialog was shown, such as a
        // missing WeChat app.
        ProgressDialogUtil.dismiss();
        if (mListener != null) {
            if (isSuccess) {
                mListener.onSuccess(msg);
            } else {
                mListener.onFail(msg);
            }
        }
    }

    public String getAppId() {
        return wx_app_id;
    }

    /**
     * 重新创建实例
     */
    public static WeChatLogin init() {
        // The old instance is dropped along with its IWXAPI, listener and flags; the static result
        // fields are kept.
        if (mInstance != null) {
            mInstance = null;
        }
        mInstance = new WeChatLogin();
        return mInstance;
    }

    /**
     * Unlike init, this keeps the existing instance with its flags and listener.
     */
    public static WeChatLogin getInstance() {
        if (mInstance == null) {
            mInstance = new WeChatLogin();
        }
        return mInstance;
    }
}
