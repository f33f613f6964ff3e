/*
 * Shows a web page in this tab's WebView and lets that page ask the app for permissions and for
 * WeChat or Alipay payments. init sets up the WebView, registers a JS2Android object under the
 * name "js2android" that calls back into this fragment as its JsBridgeProvider, and then loads the
 * page. Answers go back to the page by loading javascript: URLs that call requestPermissionResult
 * or getPayResult. Each pay entry point stores payType, and jsCallbackPayResult reads it later to
 * choose the call form. Alipay runs on a worker thread and hands its result to mHandler, while
 * WeChat results come through wechatPayCallback and are moved to the UI thread before the WebView
 * is touched.
 */
package bf.medical.vclient.ui.main;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.WechatPayModel;
import bf.medical.vclient.provider.img.ImageManager;
import bf.app.base.BaseExFragment;
import bf.medical.vclient.ui.dialog.RequestPermissionDialog;
import bf.medical.vclient.ui.web.JS2Android;
import bf.medical.vclient.ui.web.JsBridgeProvider;
import bf.medical.vclient.ui.web.MyWebChromeClient;
import bf.medical.vclient.ui.web.MyWebViewClient;
import bf.medical.vclient.wxapi.WechatManager;
import bf.medical.vclient.wxapi.WechatPayCallback;

import butterknife.BindView;

import com.alipay.paysdk.AuthResult;
import com.alipay.paysdk.PayResult;
import com.alipay.sdk.app.PayTask;
import com.gyf.immersionbar.ImmersionBar;
import com.zenlevio.toolslib.utils.ToastUtil;

import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class TabAiFragment extends BaseExFragment implements JsBridgeProvider, EasyPermissions.PermissionCallbacks {
    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.statusbar)
    View statusbar;
    private JS2Android js2Android;
    /**
     * Value of Message.what that the Alipay worker thread in aliPay posts to mHandler;
     * SDK_AUTH_FLAG selects the authorization branch there.
     */
    private static final int SDK_PAY_FLAG = 0x1; // 支付宝
    private static final int SDK_AUTH_FLAG = 0x2; // 支付宝
    /**
     * Set by every pay entry point, even one that then aborts, so the most recent call decides the
     * callback form: 1 sends the outcome as an argument, and any other value calls getPayResult()
     * with none.
     */
    private int payType;


    @Override
    protected int initLayoutId() {
        // The layout must contain the webview and statusbar ids that TabAiFragment_ViewBinding
        // looks up.
        return R.layout.fragment_tab_ai;
    }

    @Override
    protected void updateUI() {
    }

    @Override
    protected void init() {
        // Sizes the statusbar view to match the system status bar and lets the layout adjust when
        // the soft keyboard opens.
        ImmersionBar.with(this)
                .statusBarView(statusbar)
                .keyboardEnable(true)
                .init();
        //设置不用系统浏览器打开,直接显示在当前Webview
        mWebView.setWebViewClient(new MyWebViewClient(getActivity(), mWebView));
        mWebView.setWebChromeClient(new MyWebChromeClient(getActivity(), mWebView));
        WebSettings webSettings = mWebView.getSettings();
        // Keeps the default user agent and appends ";app/patient", so every request from this
        // WebView carries that marker.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";app/patient");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript is needed both for the js2android bridge and for the javascript: URLs that
        // report results back to the page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Lets page media start playing without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSavePassword(false);
        // setMixedContentMode exists only from API 21, so older devices keep the WebView's default
        // handling of http content on https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setDomStorageEnabled(true);//开启本地DOM存储
        webSettings.setDatabaseEnabled(true);  //启用数据库
        webSettings.setAppCacheEnabled(false);//关闭缓存机制
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSupportZoom(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //js to android
        js2Android = new JS2Android(getActivity(), this);
        mWebView.addJavascriptInterface(js2Android, "js2android");
        // Same address that getUrl returns, so a change here must be matched there.
        mWebView.loadUrl("https://view.care-portal.example/aiqa/index.html?iisHideAppBar=Y&isBelongTab=Y#/aiDoctor");
    }

    /**
     * For example, payType 1 with success gives javascript:getPayResult(true), while payType 2
     * gives javascript:getPayResult() with no outcome. It touches the WebView, so callers invoke
     * it on the UI thread, through runOnUiThread or mHandler.
     */
    private void jsCallbackPayResult(boolean isSuccess) {
        if (payType == 1) {
            mWebView.loadUrl("javascript:getPayResult(" + isSuccess + ")");
        } else {
            mWebView.loadUrl("javascript:getPayResult()");
        }
    }

    /**
     * Created on first use and reused after that. Both permission callbacks dismiss it whatever
     * the request code.
     */
    private RequestPermissionDialog requestPermissionDialog;

    /**
     * If every permission in perms is already granted, the page gets an immediate true for type
     * and no prompt appears. Otherwise the system prompt is requested and the answer arrives later
     * through onRequestPermissionsResult; code 67 also shows the explainer dialog first.
     */
    @Override
    public void requestPermission(String type, String text, int requestCode, String... perms) {
        //检测是否已经申请了权限
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            jsCallbackRequestPermission(type, true);
        } else {
            //未申请权限，去申请
            if (requestCode == 67) {
                showPermissionDialog();
            }
            EasyPermissions.requestPermissions(this, text, requestCode, perms);
        }
    }

    private void showPermissionDialog() {
        // The dialog appears only when RequestPermissionDialog.isShow(0) returns true.
        if (RequestPermissionDialog.isShow(0)) {
            if (requestPermissionDialog == null) {
                requestPermissionDialog = new RequestPermissionDialog(getActivity(), 0);
            }
            requestPermissionDialog.show();
        }
    }

    @Override
    public void requestPermissionResult(String type, boolean isSuccess) {
        // Passes a result produced elsewhere straight to the page, using the same call as the
        // local permission flow.
        jsCallbackRequestPermission(type, isSuccess);
    }

    public void jsCallbackRequestPermission(String type, boolean isSuccess) {
        // type is placed between single quotes as given, so type "audio" with false becomes
        // javascript:requestPermissionResult('audio',false).
        mWebView.loadUrl("javascript:requestPermissionResult('" + type + "'," + isSuccess + ")");
    }


    @Override
    public void wechatPay(WechatPayModel model, int payType) {
        this.payType = payType;
        // A null model or, below, an empty id or path only shows a toast; the page gets no
        // getPayResult call.
        if (model == null) {
            ToastUtil.showShort(getActivity(), "微信无法支付");
            return;
        }
        // The result comes back through wechatPayCallback; the order number it carries is not
        // used.
        WechatManager.getInstance().startPay(model.appid, model.partnerid, model.prepayid,
                model.noncestr, model.timestamp, model.wechatPackage, model.sign, wechatPayCallback);
    }

    @Override
    public void wechatMiniPay(String id, String path, int payType) {
        this.payType = payType;
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(path)) {
            ToastUtil.showShort(getActivity(), "微信无法支付");
            return;
        }
        WechatManager.getInstance().startPayMini(id, path, wechatPayCallback);
    }

    /**
     * Moves the result onto the UI thread before touching the WebView. If the fragment is no
     * longer attached, getActivity() is null, the result is dropped and the page is never told.
     */
    private WechatPayCallback wechatPayCallback = new WechatPayCallback() {
        @Override
        public void onSuccess(String orderNumber) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(getActivity(), "微信支付成功");
                        jsCallbackPayResult(true);
                    }
                });
            }
        }

        @Override
        public void onFail(String orderNumber) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(getActivity(), "微信支付失败");
                        jsCallbackPayResult(false);
                    }
                });
            }

        }
    };

    /**
     * 调用支付宝支付
     *
     * @param paySign
     */
    @Override
    public void aliPay(final String paySign, int payType) {
        this.payType = payType;
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
        // posted to mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(paySign, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 跳转至H5申请权限后返回的回调方法，需要在需要调用的地方加上
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions splits the result into onPermissionsGranted and onPermissionsDenied for
        // this request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The explainer dialog is closed for any request code, including those this class does not
        // handle.
        if (requestPermissionDialog != null) {
            requestPermissionDialog.dismiss();
        }
        //授权成功
        // 65 is asked both by the page's saveImage (an image is waiting; the answer comes through
        // MainActivity) and by its requestPermission("storage") (the page waits for the answer).
        if (requestCode == 65) {
            if (!TextUtils.isEmpty(js2Android.saveImageUrl)) {
                ImageManager.saveImage(js2Android.saveImageUrl);
                js2Android.saveImageUrl = null;
            } else {
                jsCallbackRequestPermission("storage", true);
            }
        } else if (requestCode == 66) {
            jsCallbackRequestPermission("audio", true);
        } else if (requestCode == 67) {
            jsCallbackRequestPermission("camera", true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Each known code reports false to the page and shows a toast. Any other code is ignored
        // apart from closing the dialog.
        if (requestPermissionDialog != null) {
            requestPermissionDialog.dismiss();
        }
        if (requestCode == 65) {
            ToastUtil.showShort(getActivity(), "应用需要存储权限,请授权");
            jsCallbackRequestPermission("storage", false);
        } else if (requestCode == 66) {
            jsCallbackRequestPermission("audio", false);
            ToastUtil.showShort(getActivity(), "应用需要录音权限,请授权");
        } else if (requestCode == 67) {
            jsCallbackRequestPermission("camera", false);
            ToastUtil.showShort(getActivity(), "应用需要拍照权限,请授权");
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back steps through the page's own history first and returns true to consume the press.
        // Only at the first page does the base class decide.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /* API方法 */

    @Override
    public String getUrl() {
        // Must stay equal to the address loaded in init.
        return "https://view.care-portal.example/aiqa/index.html?iisHideAppBar=Y&isBelongTab=Y#/aiDoctor";
    }

    @Override
    public Bundle getExtraBundle() {
        return null;
    }

    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * constructs the fragment, and messages from the Alipay thread are handled there.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // If the fragment has been detached, the result is discarded and the page is not
            // called.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showShort(getActivity(), "支付宝支付成功");
                        jsCallbackPayResult(true);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showShort(getActivity(), "支付宝支付失败");
                            jsCallbackPayResult(false);
                        } else {
                            // 其他值就可以判断为支付失败，或者系统返回的错误
                            ToastUtil.showShort(getActivity(), "支付宝支付失败");
                            jsCallbackPayResult(false);
                        }
                    }
                    break;
                }
                // Success needs both status "9000" and result code "200". Either outcome only
                // shows a toast that includes the result, and the page is not called.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000")
                            && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.showShort(getActivity(),
                                getString(R.string.auth_success) + authResult);
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.showShort(getActivity(),
                                getString(R.string.auth_failed) + authResult);

                    }
                    break;
                }
                default:
                    break;
            }
        }

    };
}
