/*
 * Hosts a web page in a WebView and connects it to native features: payments, permission requests,
 * results from other screens, sharing and fullscreen video. onCreate picks what to show from
 * intent extras: a URL wins over inline HTML content, and with neither a fixed placeholder page is
 * shown. The page reaches native code through the object registered under the JavaScript name
 * js2android, which is built with this activity as its JsBridgeProvider. Answers go back to the
 * page as loaded javascript: URLs calling getPayResult, requestPermissionResult, callDoctor or
 * callArchive. When an event key was passed in, onDestroy records the visit with its start and end
 * times.
 */
package bf.medical.vclient.ui.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import bf.medical.vclient.R;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.app.WebUrl;
import bf.medical.vclient.bean.ArchiveModel;
import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.bean.WechatPayModel;
import bf.medical.vclient.fun.event.EventManager;
import bf.medical.vclient.provider.im.IMManager;
import bf.medical.vclient.provider.img.ImageManager;
import bf.medical.vclient.provider.umeng.UmengShare;
import bf.medical.vclient.ui.dialog.RequestPermissionDialog;
import bf.medical.vclient.wxapi.WechatManager;
import bf.medical.vclient.wxapi.WechatPayCallback;

import com.alipay.paysdk.AuthResult;
import com.alipay.paysdk.PayResult;
import com.alipay.sdk.app.PayTask;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The EasyPermissions callbacks let onRequestPermissionsResult forward system answers to
 * onPermissionsGranted and onPermissionsDenied. Those map request codes 65, 66 and 67 to the
 * storage, audio and camera answers that the page receives.
 */
public class WebActivity extends AppCompatActivity implements JsBridgeProvider, EasyPermissions.PermissionCallbacks {

    /**
     * Appended to the WebView's default agent after a semicolon, so the agent seen by loaded pages
     * ends in ";app/patient".
     */
    private static final String APP_USER_AGENT = "app/patient";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    /**
     * These three extras are read only to build the event record written in onDestroy.
     */
    public static final String EXTRA_KEY = "extra_key";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_ID = "extra_id";

    /**
     * Read by finishActivityWhenAlipayStart. When the extra is absent it defaults to false.
     */
    public static final String EXTRA_FINISH_ALIPAY = "finishAlipay";
    public static final String EXTRA_ORDER_TYPE = "orderType";
    /**
     * When empty or null, titles reported by the page replace the header text in onReceivedTitle.
     */
    private String title = "";

    private TextView webviewTitle;
    private ImageView ivShare;

    private WebView mywv;
    private MyWebChromeClient myWebChromeClient;
    private MyWebViewClient myWebViewClient;
    private String mainUrl = "";
    private String mContent = "";
    /**
     * The -1 values are MATCH_PARENT for width and height. The fullscreen container and the view
     * inside it share these params.
     */
    private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(-1, -1);
    /**
     * A non-null customView means fullscreen video is showing. It is set together with
     * fullscreenContainer and customViewCallback and cleared together with them.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    private JS2Android js2Android = null;

    private RequestPermissionDialog requestPermissionDialog;
    /**
     * Holds the value from the most recent payment call, and each new call overwrites it.
     * jsCallbackPayResult reads it when the result arrives.
     */
    private int payType;
    private long startTime;
    private String eventKey;
    private String eventType;
    private String eventId;

    private RelativeLayout topbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        topbar = findViewById(R.id.topbar);

        initParams();
        initView();
        initWebView();
        // isEmpty treats null as empty, so missing extras land in the placeholder branch. mainUrl
        // is tested before mContent, so when both are set only the URL loads.
        if (TextUtils.isEmpty(mainUrl) && TextUtils.isEmpty(mContent)) {
            mywv.loadDataWithBaseURL(null, "暂无内容", "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(mainUrl)) {
            mywv.loadUrl(mainUrl);
        } else if (!TextUtils.isEmpty(mContent)) {
            mywv.loadDataWithBaseURL(null, mContent, "text/html", "utf-8", null);
        }
        // Taken after loading starts. onDestroy reports it as the visit start in milliseconds.
        startTime = System.currentTimeMillis();

        // The share button appears only for URLs containing the fragment "#/GreetingCard". For any
        // other page it keeps its layout visibility and gets no listener.
        if (!TextUtils.isEmpty(mainUrl) && mainUrl.contains("#/GreetingCard")) {
            ivShare.setVisibility(View.VISIBLE);
            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        URI uri = new URI(mainUrl);
                        // The query string part is retrieved here
                        String query = uri.getQuery();

                        Map<String, String> params = parseQueryParameters(query);
                        String id = params.get("id");
                        String name = params.get("name");

                        // The outcome reaches the user only as a toast for success, failure or
                        // cancel. onStart does nothing.
                        UmengShare.shareMiniprogram(WebActivity.this,"YOUR_MINIPROGRAM_ID",WebUrl.getGreetingCardShareUrl(id,name),"感谢医生","请一个福送医生",mainUrl,"https://assets.example/app/patient/share_fuka.png","0",new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                ToastUtil.showShort(WebActivity.this,"分享成功");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                ToastUtil.showShort(WebActivity.this,"分享失败");
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                ToastUtil.showShort(WebActivity.this,"分享取消");
                            }
                        });
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Any extra may be null. Later checks use TextUtils.isEmpty, which accepts null, so a missing
     * extra behaves like an empty one. Inline HTML is read from the literal key "content".
     */
    private void initParams() {
        Intent intent = getIntent();
        title = intent.getStringExtra(EXTRA_TITLE);
        mainUrl = intent.getStringExtra(EXTRA_URL);
        mContent = intent.getStringExtra("content");
        eventKey = intent.getStringExtra(EXTRA_KEY);
        eventType = intent.getStringExtra(EXTRA_TYPE);
        eventId = intent.getStringExtra(EXTRA_ID);
    }

    /**
     * Must run before initWebView, because that method uses mywv, which is assigned here.
     */
    private void initView() {
        ivShare = findViewById(R.id.iv_share);

        webviewTitle = findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            webviewTitle.setText(title);
        }
        // The back button goes through onBackPressed, so WebView history is used up first. The
        // close button finishes the activity at once.
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mywv = findViewById(R.id.wv);
    }


    /**
     * Built during construction on the main thread, so handleMessage runs there. aliPay posts its
     * result here from a worker thread, which lets the toast and the WebView call happen on the
     * main thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2 in aliPay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showShort(WebActivity.this, "支付宝支付成功");
                        jsCallbackPayResult(true);
                    } else {
                        ToastUtil.showShort(WebActivity.this, "支付宝支付失败");
                        jsCallbackPayResult(false);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.showShort(WebActivity.this,
                                getString(R.string.auth_success) + authResult);
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.showShort(WebActivity.this,
                                getString(R.string.auth_failed) + authResult);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Both outcomes are posted with runOnUiThread before the toast and the WebView call. Success
     * and failure each report through jsCallbackPayResult.
     */
    private WechatPayCallback wechatPayCallback = new WechatPayCallback() {
        @Override
        public void onSuccess(String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShort(WebActivity.this, "微信支付成功");
                    jsCallbackPayResult(true);
                }
            });
        }

        @Override
        public void onFail(String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShort(WebActivity.this, "微信支付失败");
                    jsCallbackPayResult(false);
                }
            });
        }
    };
    /**
     * The what codes that tell handler messages apart. Only SDK_PAY_FLAG is sent by code in this
     * class.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;


    @Override
    public void wechatPay(WechatPayModel params, int payType) {
        this.payType = payType;
        if (params != null) {
            WechatManager.getInstance().startPay(params.appid, params.partnerid, params.prepayid, params.noncestr, params.timestamp, params.wechatPackage, params.sign, wechatPayCallback);
        } else {
            ToastUtil.showShort(this, "微信无法支付");
            return;
        }

    }

    @Override
    public void wechatMiniPay(String userName, String path, int payType) {
        this.payType = payType;
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(path)) {
            ToastUtil.showShort(this, "微信无法支付");
            return;
        }
        WechatManager.getInstance().startPayMini(userName, path, wechatPayCallback);
    }

    @Override
    public void aliPay(final String paySign, int payType) {
        this.payType = payType;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(WebActivity.this);
                Map<String, String> result = alipay.payV2(paySign, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }


    @Override
    public void requestPermission(String type, String rationale, int code, final String... perms) {
        if (EasyPermissions.hasPermissions(WebActivity.this, perms)) {
            jsCallbackRequestPermission(type, true);
        } else {
            if (code == 67) {
                showPermissionDialog();
            }
            EasyPermissions.requestPermissions(WebActivity.this, rationale, code, perms);
        }
    }

    /**
     * Shows nothing when RequestPermissionDialog.isShow(0) is false. The dialog is created once
     * and reused on later requests.
     */
    private void showPermissionDialog() {
        if (RequestPermissionDialog.isShow(0)) {
            if (requestPermissionDialog == null) {
                requestPermissionDialog = new RequestPermissionDialog(this, 0);
            }
            requestPermissionDialog.show();
        }

    }

    @Override
    public void requestPermissionResult(String type, boolean result) {
        jsCallbackRequestPermission(type, result);

    }

    @Override
    public Bundle getExtraBundle() {
        return getIntent().getExtras();
    }

    @Override
    public String getUrl() {
        return mainUrl;
    }

    @Override
    public void onBackPressed() {
        if (mywv != null && mywv.canGoBack()) {
            mywv.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share library and the chrome client get every result, including cancelled ones,
        // before the RESULT_OK filter below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (myWebChromeClient != null) {
            myWebChromeClient.onResult(requestCode, resultCode, data);
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        // 17 delivers a DoctorModel under "result" and 49 an ArchiveModel under "info", and both
        // are passed on to the page. 32 closes this screen, and 2064 reloads the current page.
        if (requestCode == 17) {
            DoctorModel doctorModel = (DoctorModel) data.getSerializableExtra("result");
            jsCallbackDoctor(doctorModel);
        } else if (requestCode == 49) {
            ArchiveModel archiveModel = (ArchiveModel) data.getSerializableExtra("info");
            jsCallbackArchive(archiveModel);
        } else if (requestCode == 32) {
            finish();
        } else if (requestCode == 2064) {
            reloadUrlWhenLogin();
        }
    }

    /**
     * Adds a login flag to the current URL. For example, "page" becomes "page?login=true", and
     * "page?x=1" becomes "page?x=1&login=true". History is cleared before loading, so back does
     * not return to pages loaded before login.
     */
    private void reloadUrlWhenLogin() {
        String url = mywv.getUrl();
        if (url.contains("?")) {
            url = url + "&login=true";
        } else {
            url = url + "?login=true";
        }
        mywv.clearHistory();
        mywv.loadUrl(url);
    }

    /**
     * Calls the page's callDoctor with one JSON object holding the keys id, name, headImage,
     * hospital, department and job. A null model sends nothing.
     */
    private void jsCallbackDoctor(DoctorModel doctorModel) {
        if (doctorModel == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", doctorModel.userId);
            jsonObject.put("name", doctorModel.realName);
            jsonObject.put("headImage", doctorModel.headImage);
            jsonObject.put("hospital", doctorModel.belongHospital);
            jsonObject.put("department", doctorModel.belongDepartment);
            jsonObject.put("job", doctorModel.jobTitle);

            mywv.loadUrl("javascript:callDoctor(" + jsonObject.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With payType 1 the page gets the outcome, for example "getPayResult(true)". Any other
     * payType gets a bare "getPayResult()", and the page has to find out the result itself.
     */
    private void jsCallbackPayResult(boolean isSuccess) {
        if (payType == 1) {
            mywv.loadUrl("javascript:getPayResult(" + isSuccess + ")");
        } else {
            mywv.loadUrl("javascript:getPayResult()");
        }
    }

    /**
     * type is placed inside single quotes. For example, ("audio", false) loads
     * "requestPermissionResult('audio',false)".
     */
    public void jsCallbackRequestPermission(String type, boolean isSuccess) {
        mywv.loadUrl("javascript:requestPermissionResult('" + type + "'," + isSuccess + ")");
    }


    /**
     * Calls callArchive with id, name, sex and age. Age comes from ArchiveModel.getAge(), not from
     * a stored field.
     */
    private void jsCallbackArchive(ArchiveModel archiveModel) {
        if (archiveModel == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", archiveModel.id);
            jsonObject.put("name", archiveModel.realName);
            jsonObject.put("sex", archiveModel.sex);
            jsonObject.put("age", archiveModel.getAge());

            mywv.loadUrl("javascript:callArchive(" + jsonObject.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so code outside this class can call it. It finishes only when EXTRA_FINISH_ALIPAY was
     * passed as true.
     */
    public void finishActivityWhenAlipayStart() {
        if (getIntent().getBooleanExtra(EXTRA_FINISH_ALIPAY, false)) {
            finish();
        }
    }


    /**
     * The chrome and view clients are subclassed here to wire in fullscreen video, the title
     * fallback and hiding the top bar. All cookies are removed each time this runs, before any
     * page loads.
     */
    private void initWebView() {
        myWebChromeClient = new MyWebChromeClient(this, mywv) {
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(WebActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // WebActivity.this.title is the title passed in by intent. The title parameter is
                // the one the page reports.
                if (TextUtils.isEmpty(WebActivity.this.title)) {
                    webviewTitle.setText(title);
                }
            }
        };
        myWebViewClient = new MyWebViewClient(this, mywv) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A URL containing "isHideAppBar=Y" hides the top bar. Every other page shows it
                // again, so the bar follows each navigation.
                if (url.contains("isHideAppBar=Y")) {
                    topbar.setVisibility(View.GONE);
                } else {
                    topbar.setVisibility(View.VISIBLE);
                }
            }
        };
        mywv.setWebChromeClient(myWebChromeClient);
        mywv.setWebViewClient(myWebViewClient);
        CookieManager.getInstance().removeAllCookie();//删除缓存的所有cookie
        WebSettings settings = mywv.getSettings();

        setWebUserAgent(settings);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);// 支持脚本
        settings.setAllowFileAccess(true);// 支持本地文件的访问
        settings.setMediaPlaybackRequiresUserGesture(false);// 设置音频播放时是否需要用户点击操作
        settings.setAllowFileAccessFromFileURLs(false);// 不允许通过 file url 加载的 Javascript 读取其他的本地文件
        settings.setAllowUniversalAccessFromFileURLs(false);// 不允许通过 file url 加载的 Javascript 访问其他的源(包括http、https等源)
        settings.setSavePassword(false);// 不保存密码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0
            // 在API 21以上如果要支持http和https混合，那么需要设置为：
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDomStorageEnabled(true);// 是否开启 DOM storage API . localStorage API 存储的内容需要设置 true 才能访问
        settings.setDatabaseEnabled(true);// 是否开启 database storage API .
        settings.setAppCacheEnabled(false);//是否开启 Application Cached
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 允许 javascript 脚本自动打开 windows(窗口)
        settings.setLoadsImagesAutomatically(true);// 支持自动下载图片

        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportZoom(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // Below KITKAT, addJsEvent is never called, so js2Android stays null and the page has no
        // native bridge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            addJsEvent();
        }
    }

    /**
     * For example, a default agent "X" becomes "X;app/patient".
     */
    private void setWebUserAgent(WebSettings settings) {
        String agent = settings.getUserAgentString() + ";" + APP_USER_AGENT;
        settings.setUserAgentString(agent);
    }


    /**
     * Exposes js2Android to page scripts as the global js2android. It also stores it, so
     * onPermissionsGranted can read its pending saveImageUrl.
     */
    @SuppressLint("JavascriptInterface")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void addJsEvent() {
        js2Android = new JS2Android(WebActivity.this, this);
        mywv.addJavascriptInterface(js2Android, "js2android");
    }


    /**
     * 全屏容器界面
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        if (this.customView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        getWindow().getDecorView();
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        this.customViewCallback = customViewCallback;
    }

    /**
     * A black container that returns true from every touch event, so touches never reach the page
     * underneath.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    /**
     * The order matters: restore the flags, detach the container, clear the fields, and only then
     * tell the WebView through the saved callback. Does nothing when no view is showing.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        mywv.setVisibility(View.VISIBLE);
    }

    private void setStatusBarVisibility(boolean visible) {
        // The mask is always FLAG_FULLSCREEN. Passing 0 clears that flag and passing
        // FLAG_FULLSCREEN sets it, and other window flags stay untouched.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestPermissionDialog != null) {
            requestPermissionDialog.dismiss();
        }
        // 65 is asked both by the page's saveImage (an image is waiting) and by its
        // requestPermission("storage") (the page waits for the answer).
        if (requestCode == 65) {
            // A pending image is saved and then cleared, so a later storage grant without an image
            // goes to the page instead.
            if (js2Android != null && !TextUtils.isEmpty(js2Android.saveImageUrl)) {
                ImageManager.saveImage(js2Android.saveImageUrl);
                js2Android.saveImageUrl = null;
            } else {
                jsCallbackRequestPermission("storage", true);
            }
            return;
        }
        if (requestCode == 66) {
            jsCallbackRequestPermission("audio", true);
        } else if (requestCode == 67) {
            jsCallbackRequestPermission("camera", true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestPermissionDialog != null) {
            requestPermissionDialog.dismiss();
        }
        if (requestCode == 65) {
            ToastUtil.showShort(WebActivity.this, "应用需要存储权限,请授权");
            jsCallbackRequestPermission("storage", false);
        } else if (requestCode == 66) {
            jsCallbackRequestPermission("audio", false);
            ToastUtil.showShort(WebActivity.this, "应用需要录音权限,请授权");
        } else if (requestCode == 67) {
            jsCallbackRequestPermission("camera", false);
            ToastUtil.showShort(WebActivity.this, "应用需要相机权限,请授权");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from screens opened for a result. It comes
        // before resuming the WebView.
        IMManager.getInstance().checkCallSession();
        if (mywv != null) {
            mywv.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mywv != null) {
            mywv.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mywv != null) {
            mywv.destroy();
        }
        if (!TextUtils.isEmpty(eventKey)) {
            String userId = UserLiveData.getInstance().getUserId();
            EventManager.getInstance().insert(eventKey, userId, eventId, String.valueOf(startTime), String.valueOf(System.currentTimeMillis()), eventType);
        }
        super.onDestroy();
    }




    /**
     * Splits on '&' and then on '='. Only pairs that give exactly two parts are kept, so
     * "id=7&name=Li&flag&a=1=2" yields {id=7, name=Li}. A later duplicate key overwrites an
     * earlier one. Values are stored as they appear, with no URL decoding.
     */
    private static Map<String, String> parseQueryParameters(String queryString) {
        Map<String, String> params = new HashMap<>();
        if (queryString == null || queryString.isEmpty()) {
            return params;
        }

        String[] paramPairs = queryString.split("&");
        for (String pair : paramPairs) {
            String[] keyValue = pair.split("=");
            if (keyValue.length == 2) {
                params.put(keyValue[0], keyValue[1]);
            }
        }
        return params;
    }

}
