package bf.medical.vclient.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import bf.medical.vclient.ProApp;
import bf.medical.vclient.R;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.app.WebUrl;
import bf.medical.vclient.bean.UserInfoModel;
import bf.medical.vclient.db.model.EventEntity;
import bf.medical.vclient.fun.event.EventManager;
import bf.medical.vclient.functions.PatientDocListActivity;
import bf.medical.vclient.ui.doctor.DoctorDetailActivity;
import bf.medical.vclient.ui.doctor.DoctorSelectActivity;
import bf.medical.vclient.ui.login.LoginDescActivity;
import bf.medical.vclient.ui.my.CouponActivity;
import bf.medical.vclient.ui.order.OrderInfoActivity;
import bf.medical.vclient.ui.web.JS2Android;
import bf.medical.vclient.ui.web.WebActivity;
import io.rong.imkit.utils.RouteUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: the in-app browser and what a page does through the js2android bridge. */
@RunWith(RobolectricTestRunner.class)
public class Issue13WebPageTest {

    private static final String PAGE = "https://view.medical-service.example/gzh/index.html#/Home";

    private ActivityController<WebActivity> controller;
    private WebActivity web;
    private ShadowWebView page;
    private JS2Android bridge;
    private final HandlerThread bridgeThread = new HandlerThread("JavaBridge");

    @Before
    public void setUp() throws Exception {
        TestServer.clearRequests();
        UserLiveData.getInstance().logout(0);
        ProApp.getInstance().initPlatform(); // as after the privacy consent (chat screens registered)
        bridgeThread.start();
    }

    @After
    public void tearDown() {
        bridgeThread.quitSafely();
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        web = controller.get();
        page = shadowOf((WebView) web.findViewById(R.id.wv));
        bridge = (JS2Android) page.getJavascriptInterface("js2android");
    }

    private void open(String url) {
        open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url));
    }

    /**
     * A page's call arrives on the WebView's JavaBridge thread (a thread with its own looper); then
     * the main looper runs what it posted there.
     */
    private void fromPage(Runnable call) {
        Looper looper = bridgeThread.getLooper();
        new Handler(looper).post(call);
        shadowOf(looper).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        return shadowOf(web).getNextStartedActivity();
    }

    @Test
    public void browserShowsThePageAndRecordsTheVisitOnClose() throws Exception {
        UserInfoModel user = TestServer.signIn("13130000101");
        EventManager events = EventManager.getInstance();
        events.getEventDatabase().eventDao().delete(events.getEventDatabase().eventDao().getAll());
        open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", PAGE).putExtra("title", "科普文章")
                .putExtra("extra_key", "scienceArticleBrowsClick").putExtra("extra_id", "1001").putExtra("extra_type", "0"));
        assertEquals(PAGE, page.getLastLoadedUrl());
        assertEquals("科普文章", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());

        web.findViewById(R.id.iv_close).performClick();
        assertTrue(web.isFinishing());
        controller.pause().stop().destroy();

        List<EventEntity> rows = events.getEventDatabase().eventDao().getAll();
        assertEquals(1, rows.size());
        EventEntity e = rows.get(0);
        assertEquals("scienceArticleBrowsClick", e.rpId);
        assertEquals(user.getUserId(), e.userId);
        assertEquals("1001", e.extra1);
        assertEquals("0", e.extra4);
        assertTrue(Long.parseLong(e.extra2) <= Long.parseLong(e.extra3));
    }

    @Test
    public void browserRules() {
        open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("content", "<p>甲状腺</p>"));
        assertEquals("<p>甲状腺</p>", page.getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, web.findViewById(R.id.iv_share).getVisibility());

        open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)); // nothing to show
        assertEquals("暂无内容", page.getLastLoadDataWithBaseURL().data);

        String hidden = "https://view.clinic-portal.example/aiqa/index.html?isHideAppBar=Y#/toolList";
        open(hidden);
        page.getWebViewClient().onPageStarted((WebView) web.findViewById(R.id.wv), hidden, null);
        assertEquals(View.GONE, web.findViewById(R.id.topbar).getVisibility());
    }

    @Test
    public void greetingCardPageSharesItselfAsAMiniProgram() {
        open(WebUrl.getGreetingCardUrl("101", "王建华", "主任医师"));
        View share = web.findViewById(R.id.iv_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast()); // the share stand-in: WeChat is not installed
    }

    @Test
    public void wechatPayFromAPageAnswersTheFailure() throws Exception {
        open(PAGE);
        fromPage(() -> bridge.webPay("{\"payChannel\":\"wxPay\",\"payType\":\"1\",\"appid\":\"wx5a1b2c3d4e5f6a7b\",\"partnerid\":\"1900000109\","
                + "\"prepayid\":\"wx201\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"package\":\"Sign=WXPay\",\"sign\":\"s1\"}"));
        assertEquals("javascript:getPayResult(false)", page.getLastLoadedUrl());
        assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payRules() throws Exception {
        open(PAGE);
        fromPage(() -> bridge.webPay("{\"payChannel\":\"wxPay\",\"payType\":\"2\",\"userName\":\"gh_0001\",\"path\":\"pay/index?no=1\"}"));
        assertEquals("javascript:getPayResult()", page.getLastLoadedUrl());

        open(PAGE);
        fromPage(() -> bridge.webPay("{\"payChannel\":\"wxPay\",\"payType\":\"2\",\"userName\":\"\",\"path\":\"pay/index\"}"));
        assertEquals("微信无法支付", ShadowToast.getTextOfLatestToast());
        fromPage(() -> bridge.webPay("{\"payChannel\":\"wxPay\"}")); // no payType: dropped
        assertEquals(PAGE, page.getLastLoadedUrl());

        fromPage(() -> bridge.webPay("{\"payChannel\":\"aliPay\",\"payType\":\"1\",\"payInfo\":\"app_id=2021000000000001&biz_content=x&sign=y\"}"));
        TestServer.idleUntil(() -> !PAGE.equals(page.getLastLoadedUrl()));
        assertEquals("javascript:getPayResult(false)", page.getLastLoadedUrl());
        assertEquals("支付宝支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareFromAPageReportsTheStandInsAnswerAndGetsNoCoupon() throws Exception {
        TestServer.signIn("13130000102");
        TestServer.clearRequests();
        open(PAGE);
        fromPage(() -> bridge.dsShare("甲状腺结节怎么办", "规范评估", "https://view.medical-service.example/article/1001.html", ""));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败："));
        assertNull(TestServer.SERVER.takeRequest(300, TimeUnit.MILLISECONDS)); // no coupon-by-share request

        ShadowToast.reset();
        fromPage(() -> bridge.dsShareMiniprogram("感谢医生", "送一张福卡", "gh_card",
                "https://img.medical-service.example/card/1.png", "去看看", "greetingCard/index?id=101", "https://view.medical-service.example/card.html"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败："));
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("ShareAction"); // what the share stand-in was handed
        assertEquals("WEIXIN UMMin{userName=gh_card, path=greetingCard/index?id=101, title=感谢医生, description=送一张福卡, "
                + "url=https://view.medical-service.example/card.html, thumb=https://img.medical-service.example/card/1.png}",
                shared.get(shared.size() - 1).msg);

        fromPage(() -> bridge.toShare("https://view.medical-service.example/article/1001.html"));
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://view.medical-service.example/article/1001.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pagePicksADoctorAndAnArchive() throws Exception {
        UserInfoModel user = TestServer.signIn("13130000103");
        TestServer.call("POST", "/butterfly/userPatientDoctor/save", "{\"userPatientId\":\"" + user.getUserId() + "\",\"userDoctorId\":\"102\",\"extra\":\"\"}");
        TestServer.call("POST", "/butterfly/v2/userPatientArchives/save", "{\"realName\":\"周晓\",\"idCard\":\"110101199003071234\",\"isAllergies\":\"0\","
                + "\"allergies\":\"\",\"medicalHistory\":\"\",\"conditionPhoto\":\"\",\"userId\":\"" + user.getUserId() + "\"}");
        open(PAGE);

        fromPage(bridge::selectDoctor);
        Intent select = next();
        assertEquals(DoctorSelectActivity.class.getName(), select.getComponent().getClassName());
        String doctor = pick(DoctorSelectActivity.class, select, R.id.recyclerview);
        assertTrue(doctor, doctor.startsWith("javascript:callDoctor({\"id\":\"102\",\"name\":\"李敏\","));

        fromPage(bridge::selectArchive);
        Intent archives = next();
        assertTrue(archives.getBooleanExtra("IsSelect", false));
        String answer = pick(PatientDocListActivity.class, archives, R.id.refv_content);
        assertTrue(answer, answer.startsWith("javascript:callArchive({\"id\":") && answer.contains("\"name\":\"周晓\""));

        fromPage(() -> bridge.openWindow("https://view.medical-service.example/activity/consult.html"));
        Intent window = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(WebActivity.class.getName(), window.getComponent().getClassName());
        assertEquals("https://view.medical-service.example/activity/consult.html", window.getStringExtra("url"));
    }

    /** Opens the picker the page started, taps its first row, hands the result back: what the page is then told. */
    private String pick(Class<? extends Activity> screen, Intent started, int list) throws Exception {
        Activity picker = Robolectric.buildActivity(screen, started).setup().get();
        RecyclerView rv = picker.findViewById(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list's refresh starts after its animation
        TestServer.idleUntil(() -> rv.getChildCount() > 0);
        rv.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(web).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return page.getLastLoadedUrl();
    }

    @Test
    public void pageOpensAppScreens() throws Exception {
        open(PAGE);
        fromPage(() -> bridge.doctorDetail("{\"doctorId\":\"101\",\"aiOrderNo\":\"AI20240001\"}"));
        Intent doctor = next();
        assertEquals(DoctorDetailActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("101", doctor.getStringExtra("doctorId"));
        assertEquals("AI20240001", doctor.getStringExtra("aiOrderNo"));
        assertTrue(web.isFinishing());

        open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://view.medical-service.example/gzh/index.html#/Medicine/Archive").putExtra("orderType", 5));
        fromPage(() -> bridge.toOrderPay("YP202401010001"));
        Intent pay = next();
        assertEquals(OrderInfoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("YP202401010001", pay.getStringExtra("orderNumber"));
        assertEquals(5, pay.getIntExtra("orderType", -1));
        assertTrue(pay.getBooleanExtra("isH5DrugOrder", false));
        assertTrue(web.isFinishing());

        open(PAGE);
        fromPage(bridge::login);
        Intent login = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(LoginDescActivity.class.getName(), login.getComponent().getClassName());
        TestServer.signIn("13130000104");
        shadowOf(web).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertEquals(PAGE + "?login=true", page.getLastLoadedUrl());

        ProApp.getInstance().customerService = null;
        TestServer.clearRequests();
        fromPage(bridge::customerService);
        TestServer.idleUntil(() -> ProApp.getInstance().customerService != null);
        assertTrue(TestServer.SERVER.takeRequest().getPath().contains("/v2/kefu/getKefuInfo?channel=androidPatient"));
        assertEquals("kf_group_10000", next().getStringExtra(RouteUtils.TARGET_ID));

        fromPage(() -> bridge.startConversation("group_101"));
        assertEquals("group_101", next().getStringExtra(RouteUtils.TARGET_ID));
        fromPage(() -> bridge.drugConsult("85", "1"));
        Intent drug = next();
        assertEquals("85", drug.getStringExtra("doctorId"));
        assertEquals("1", drug.getStringExtra("drugConsult"));
        fromPage(bridge::coupons);
        assertEquals(CouponActivity.class.getName(), next().getComponent().getClassName());
        fromPage(bridge::completeArchive);
        assertEquals(PatientDocListActivity.class.getName(), next().getComponent().getClassName());
        fromPage(() -> bridge.doctorDetail("103")); // a bare id
        assertEquals("103", next().getStringExtra("doctorId"));
    }

    @Test
    public void pageAsksForPermissions() {
        open(PAGE);
        assertFalse(bridge.hasPermission("camera"));
        fromPage(() -> bridge.requestPermission("camera"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the camera explanation, while the system asks
        assertEquals(67, shadowOf(web).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        web.onRequestPermissionsResult(67, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("javascript:requestPermissionResult('camera',true)", page.getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(bridge.hasPermission("camera"));
    }

    @Test
    public void permissionRules() {
        open(PAGE);
        String[] audio = {Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS};
        fromPage(() -> bridge.requestPermission("audio"));
        web.onRequestPermissionsResult(66, audio, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("javascript:requestPermissionResult('audio',false)", page.getLastLoadedUrl());
        assertEquals("应用需要录音权限,请授权", ShadowToast.getTextOfLatestToast());

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        fromPage(() -> bridge.requestPermission("storage"));
        assertEquals(65, shadowOf(web).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        web.onRequestPermissionsResult(65, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("javascript:requestPermissionResult('storage',true)", page.getLastLoadedUrl());

        open(PAGE); // granted already: answered at once
        fromPage(() -> bridge.requestPermission("storage"));
        assertEquals("javascript:requestPermissionResult('storage',true)", page.getLastLoadedUrl());

        open(PAGE);
        assertFalse(bridge.hasPermission("location")); // a type the bridge does not know
        fromPage(() -> bridge.requestPermission("location"));
        assertEquals(PAGE, page.getLastLoadedUrl());
    }

    @Test
    public void pageReadsAppAndUserFactsAndClosesThePage() throws Exception {
        open(PAGE);
        assertNull(bridge.getAppUserInfo()); // signed out
        UserInfoModel user = TestServer.signIn("13130000105");
        JSONObject info = new JSONObject(bridge.getAppUserInfo());
        assertEquals(user.getUserId(), info.getString("userId"));
        assertEquals(user.token, info.getString("token"));
        assertEquals(user.getUserId(), bridge.getUserId());
        assertEquals(user.token, bridge.getUserToken());
        assertEquals(1, bridge.getAppType());
        assertEquals("2.2.1", bridge.getAppVersion());
        assertEquals(",", bridge.toGetLocation());

        bridge.setSiteId("s1", "android");
        bridge.loginWebSystem("s2", "android", "doctor01", "pw1");
        SharedPreferences login = web.getSharedPreferences("logininfo", 0);
        assertEquals("s2|android|doctor01|pw1", login.getString("siteId", "") + "|" + login.getString("ostype", "")
                + "|" + login.getString("account", "") + "|" + login.getString("password", ""));

        fromPage(bridge::showPic);
        fromPage(bridge::hiddenMenu);
        fromPage(bridge::showMenu);
        assertEquals(PAGE, page.getLastLoadedUrl());

        page.pushEntryToHistory(PAGE);
        page.pushEntryToHistory(PAGE + "/detail");
        fromPage(bridge::goBack); // the page walks back its own history first
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        fromPage(bridge::goBackClick);
        assertTrue(web.isFinishing());
        open(PAGE);
        fromPage(bridge::finish);
        assertTrue(web.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage decodes the saved file with ImageDecoder
    public void pageSavesAnImageOnceStorageIsGranted() throws Exception {
        TestServer.signIn("13130000106");
        String image = upload();
        open(PAGE);
        fromPage(() -> bridge.saveImage(image));
        assertEquals(65, shadowOf(web).getLastRequestedPermission().requestCode);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        web.onRequestPermissionsResult(65, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        TestServer.idleUntil(() -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
        assertEquals(PAGE, page.getLastLoadedUrl()); // the grant saved the image; it did not answer a storage request

        fromPage(() -> bridge.toShareImg("https://view.medical-service.example/card.html", image, "福卡："));
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("福卡：https://view.medical-service.example/card.html", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("shareImage.png"));
    }

    /** A picture put on the backend stand-in, as the app's uploads do: its URL. */
    private static String upload() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "card.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        Request request = new Request.Builder().url(TestServer.SERVER.url("/butterfly/upload/simple"))
                .header("token", UserLiveData.getInstance().getToken()).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getString("result");
        }
    }
}
