/*
 * Robolectric tests that drive WebActivity the way a web page would: each test opens the activity
 * with intent extras, lets a bridge call run, then checks what the page is told back through
 * `javascript:` URLs, which screen starts next, which toast appears or which request reaches the
 * backend. `open` replaces the `controller` and `web` fields and hooks the new WebView into the
 * inherited `page`, so a test must open a browser before it touches `bridge` or `page`. `next` and
 * `pick` build on that state to follow a started screen and return its result. `setUp` prepares
 * the platform before each test, and several tests sign in first because the bridge reads the
 * current user.
 */
package bf.medical.vclient.jobs;

import android.content.ContentResolver;
import android.provider.MediaStore;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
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
import bf.medical.vclient.ui.web.WebActivity;
import io.rong.imkit.utils.RouteUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser and what a page does through the js2android bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends WebBridgeTestBase {

    /**
     * Every page URL in these tests is built from this base, so share, window and image assertions
     * can compare against it.
     */
    private static final String SITE = "https://view.medical-service.example/";
    /**
     * The part after `#` is the page's own route.
     */
    private static final String PAGE = SITE + "gzh/index.html#/Home";

    /**
     * Kept so a test can drive the lifecycle past `finish`, as the visit-recording test does.
     */
    private ActivityController<WebActivity> controller;
    private WebActivity web;

    @Before
    public void setUp() {
        ProApp.getInstance().initPlatform(); // as after the privacy consent (chat screens registered)
    }

    /**
     * The `url` extra may be null, which `browserRules` uses to reach the content and empty-page
     * cases.
     */
    private static Intent browser(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
    }

    /**
     * Each call builds a fresh activity and overwrites `controller` and `web`, so later assertions
     * only see the newest browser; `pageIn` points the inherited `page` at its WebView.
     */
    private void open(Intent intent) {
        controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        web = controller.get();
        pageIn(web.findViewById(R.id.wv));
    }

    /**
     * Takes the next started intent off the activity's queue and fails unless it targets `screen`;
     * because it consumes the intent, two calls in a row check two separate launches.
     */
    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void browserShowsThePageAndRecordsTheVisitOnClose() throws Exception {
        UserInfoModel user = TestServer.signIn("13130000101");
        EventManager events = EventManager.getInstance();
        // The event table is emptied so that `get(0)` below can only be the visit this test makes.
        events.getEventDatabase().eventDao().delete(events.getEventDatabase().eventDao().getAll());
        open(browser(PAGE).putExtra("title", "科普文章")
                .putExtra("extra_key", "scienceArticleBrowsClick").putExtra("extra_id", "1001").putExtra("extra_type", "0"));
        assertEquals(PAGE, page.getLastLoadedUrl());
        assertEquals("科普文章", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());

        web.findViewById(R.id.iv_close).performClick();
        assertTrue(web.isFinishing());
        // The event is read only after the full pause, stop and destroy sequence has run.
        controller.pause().stop().destroy();

        EventEntity e = events.getEventDatabase().eventDao().getAll().get(0);
        // The four fields are joined with `|` so one assertion checks them all, e.g.
        // `scienceArticleBrowsClick|<userId>|1001|0`.
        assertEquals("scienceArticleBrowsClick|" + user.getUserId() + "|1001|0", e.rpId + "|" + e.userId + "|" + e.extra1 + "|" + e.extra4);
        // `extra2` and `extra3` are parsed as longs, so the start must not come after the end.
        assertTrue(Long.parseLong(e.extra2) <= Long.parseLong(e.extra3)); // start, end
    }

    @Test
    public void browserRules() {
        // With no URL, the `content` extra is loaded as HTML data, and the share button stays
        // hidden.
        open(browser(null).putExtra("content", "<p>甲状腺</p>"));
        assertEquals("<p>甲状腺</p>", page.getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, web.findViewById(R.id.iv_share).getVisibility());

        open(browser(null)); // nothing to show
        assertEquals("暂无内容", page.getLastLoadDataWithBaseURL().data);

        // The `isHideAppBar=Y` query asks for the top bar to be hidden.
        String hidden = SITE + "aiqa/index.html?isHideAppBar=Y#/toolList";
        open(browser(hidden));
        // The shadow WebView never calls its client, so `onPageStarted` is called by hand to let
        // the activity see the URL.
        page.getWebViewClient().onPageStarted((WebView) web.findViewById(R.id.wv), hidden, null);
        assertEquals(View.GONE, web.findViewById(R.id.topbar).getVisibility());

        open(browser(WebUrl.getGreetingCardUrl("101", "王建华", "主任医师"))); // the share button of a greeting card
        web.findViewById(R.id.iv_share).performClick();
        // The toast is shown from work posted to the main looper, so the looper is drained first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast()); // the share stand-in: WeChat is not installed
    }

    @Test
    public void payFromAPageAnswersThePage() throws Exception {
        open(browser(PAGE));
        fromPage(() -> bridge.webPay(WX_PAY)); // WeChat is not installed here
        assertEquals("javascript:getPayResult(false)", page.getLastLoadedUrl());
        assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast());

        // With payType 2 the payment goes through a mini program, and the page is answered with no
        // argument.
        fromPage(() -> bridge.webPay(json("{'payChannel':'wxPay','payType':'2','userName':'gh_0001','path':'pay/index?no=1'}")));
        assertEquals("javascript:getPayResult()", page.getLastLoadedUrl());

        fromPage(() -> bridge.webPay(json("{'payChannel':'aliPay','payType':'1','payInfo':'app_id=2021000000000001&biz_content=x&sign=y'}")));
        // Polls until the toast appears, because this result comes back asynchronously.
        TestServer.idleUntil(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast())); // Alipay answers unpaid
        assertEquals("javascript:getPayResult(false)", page.getLastLoadedUrl());
    }

    @Test
    public void payRules() {
        open(browser(PAGE));
        // An empty `userName` means nothing is launched, and only a toast is shown.
        fromPage(() -> bridge.webPay(json("{'payChannel':'wxPay','payType':'2','userName':'','path':'pay/index'}")));
        assertEquals("微信无法支付", ShadowToast.getTextOfLatestToast()); // no mini program named: not launched
        fromPage(() -> bridge.webPay(json("{'payChannel':'wxPay'}"))); // no payType: dropped
        // The last loaded URL is still the page itself, which shows that no `getPayResult` call
        // was made.
        assertEquals(PAGE, page.getLastLoadedUrl());

        String alipay = "alipays://platformapi/startapp?appId=20000067";
        WebView view = web.findViewById(R.id.wv);
        // Returning true keeps the WebView from loading the `alipays:` URL; the activity sends it
        // out as an intent's data instead.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, alipay)); // handed to Alipay, the page stays
        assertEquals(alipay, shadowOf(web).getNextStartedActivity().getDataString());
        assertFalse(web.isFinishing());
        // With `EXTRA_FINISH_ALIPAY` set, an ordinary https URL leaves the activity open, and only
        // the `alipays:` scheme closes it.
        open(browser(PAGE).putExtra(WebActivity.EXTRA_FINISH_ALIPAY, true)); // asked to close once Alipay starts
        page.getWebViewClient().shouldOverrideUrlLoading(view = web.findViewById(R.id.wv), "https://pay.example/h5");
        assertFalse(web.isFinishing());
        page.getWebViewClient().shouldOverrideUrlLoading(view, alipay);
        assertTrue(web.isFinishing());
    }

    @Test
    public void shareFromAPageGetsTheCouponOnlyWhenItIsShared() throws Exception {
        TestServer.signIn("13130000102");
        // Clearing the record lets the timed `takeRequest` below return null when nothing arrives
        // within 300 ms.
        TestServer.clearRequests();
        open(browser(PAGE));
        fromPage(() -> bridge.dsShare("甲状腺结节怎么办", "规范评估", SITE + "article/1001.html", ""));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败："));
        assertNull(TestServer.SERVER.takeRequest(300, TimeUnit.MILLISECONDS)); // no coupon-by-share request

        // Reset so that the `startsWith` check below sees this share's toast and not the previous
        // one.
        ShadowToast.reset();
        fromPage(() -> bridge.dsShareMiniprogram("感谢医生", "送一张福卡", "gh_card", SITE + "card/1.png", "去看看",
                "greetingCard/index?id=101", SITE + "card.html"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败："));
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("ShareAction"); // what the share stand-in was handed
        // Only the newest entry under the `ShareAction` tag is compared, so earlier shares in this
        // test do not matter.
        assertEquals("WEIXIN UMMin{userName=gh_card, path=greetingCard/index?id=101, title=感谢医生, description=送一张福卡, "
                + "url=" + SITE + "card.html, thumb=" + SITE + "card/1.png}", shared.get(shared.size() - 1).msg);

        fromPage(() -> bridge.toShare(SITE + "article/1001.html"));
        // `toShare` wraps its send intent in a chooser, so the real intent is read from
        // `EXTRA_INTENT`.
        Intent send = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT); // in a chooser
        assertEquals(SITE + "article/1001.html", send.getStringExtra(Intent.EXTRA_TEXT));

        // Registering this package makes the package manager report the app as installed, which
        // turns the same `dsShare` call into a successful share.
        PackageInfo wechat = new PackageInfo(); // WeChat installed: the share goes through
        wechat.packageName = "com.tencent.mm";
        shadowOf(web.getPackageManager()).installPackage(wechat);
        TestServer.clearRequests();
        fromPage(() -> bridge.dsShare("甲状腺结节怎么办", "规范评估", SITE + "article/1001.html", ""));
        assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
        // A successful share is what sends the coupon request; its path must carry `source=1`.
        assertTrue(TestServer.SERVER.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/butterfly/coupon/sendCouponByWxShare?source=1"));
        TestServer.idleUntil(() -> myCoupons().contains("分享有礼")); // the stand-in gave the share's coupon

        open(browser(WebUrl.getGreetingCardUrl("101", "王建华", "主任医师")));
        web.findViewById(R.id.iv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Turns the checked `IOException` into an `AssertionError` so the call can be used inside
     * `idleUntil`'s lambda.
     */
    private static String myCoupons() {
        try {
            return TestServer.call("GET", "/butterfly/coupon/getUserCouponAll?couponStatus=0", null);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pagePicksADoctorAndAnArchive() throws Exception {
        String me = TestServer.signIn("13130000103").getUserId();
        // Links the user to doctor 102 and saves one archive, so both pickers have a first row to
        // tap.
        TestServer.call("POST", "/butterfly/userPatientDoctor/save", json("{'userPatientId':'" + me + "','userDoctorId':'102','extra':''}"));
        TestServer.call("POST", "/butterfly/v2/userPatientArchives/save", json("{'realName':'周晓','idCard':'110101199003071234','isAllergies':'0',"
                + "'allergies':'','medicalHistory':'','conditionPhoto':'','userId':'" + me + "'}"));
        open(browser(PAGE));

        fromPage(bridge::selectDoctor);
        String doctor = pick(next(DoctorSelectActivity.class), R.id.recyclerview);
        // The URL itself is the failure message, so a mismatch shows what the page was actually
        // told.
        assertTrue(doctor, doctor.startsWith(json("javascript:callDoctor({'id':'102','name':'李敏',")));

        fromPage(bridge::selectArchive);
        Intent archives = next(PatientDocListActivity.class);
        // `IsSelect` opens the archive list as a picker, not as a plain list.
        assertTrue(archives.getBooleanExtra("IsSelect", false));
        String archive = pick(archives, R.id.refv_content);
        assertTrue(archive, archive.startsWith(json("javascript:callArchive({'id':")) && archive.contains(json("'name':'周晓'")));

        fromPage(() -> bridge.openWindow(SITE + "activity/consult.html"));
        assertEquals(SITE + "activity/consult.html", next(WebActivity.class).getStringExtra("url"));
    }

    /** Opens the picker the page started, taps its first row, hands the result back: what the page is then told. */
    private String pick(Intent started, int list) throws Exception {
        // Builds whichever activity the started intent names, and gives it that intent, so the
        // picker sees the same extras.
        Activity picker = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                .setup().get();
        RecyclerView rv = picker.findViewById(list);
        // Advancing one second of main-looper time lets the delayed refresh start before polling
        // for rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list's refresh starts after its animation
        TestServer.idleUntil(() -> rv.getChildCount() > 0);
        rv.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are delivered to the browser, which then loads the
        // callback that is returned.
        shadowOf(web).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return page.getLastLoadedUrl();
    }

    @Test
    public void pageOpensAppScreens() throws Exception {
        open(browser(PAGE));
        // A JSON argument carries both ids, and opening the doctor page closes the browser.
        fromPage(() -> bridge.doctorDetail(json("{'doctorId':'101','aiOrderNo':'AI20240001'}")));
        Intent doctor = next(DoctorDetailActivity.class);
        assertEquals("101 AI20240001", doctor.getStringExtra("doctorId") + " " + doctor.getStringExtra("aiOrderNo"));
        assertTrue(web.isFinishing());

        // The `orderType` extra given to the browser is passed on to the order screen.
        open(browser(SITE + "gzh/index.html#/Medicine/Archive").putExtra("orderType", 5));
        fromPage(() -> bridge.toOrderPay("YP202401010001"));
        Intent pay = next(OrderInfoActivity.class);
        assertEquals("YP202401010001", pay.getStringExtra("orderNumber"));
        assertEquals(5, pay.getIntExtra("orderType", -1));
        assertTrue(pay.getBooleanExtra("isH5DrugOrder", false));
        assertTrue(web.isFinishing());

        open(browser(PAGE));
        fromPage(bridge::login);
        Intent login = next(LoginDescActivity.class);
        // Signing in before the login result is delivered means the reload runs as a signed-in
        // user.
        TestServer.signIn("13130000104");
        shadowOf(web).receiveResult(login, Activity.RESULT_OK, new Intent());
        // After a successful login the page is reloaded with `?login=true` appended.
        assertEquals(PAGE + "?login=true", page.getLastLoadedUrl());

        // Clearing the cached value makes `customerService` fetch it, and `idleUntil` waits until
        // it is filled in.
        ProApp.getInstance().customerService = null;
        fromPage(bridge::customerService); // asks the stand-in for the service account
        TestServer.idleUntil(() -> ProApp.getInstance().customerService != null);
        assertEquals("kf_group_10000", shadowOf(web).getNextStartedActivity().getStringExtra(RouteUtils.TARGET_ID));
        fromPage(() -> bridge.startConversation("group_101"));
        assertEquals("group_101", shadowOf(web).getNextStartedActivity().getStringExtra(RouteUtils.TARGET_ID));

        fromPage(() -> bridge.drugConsult("85", "1"));
        Intent drug = next(DoctorDetailActivity.class);
        assertEquals("85 1", drug.getStringExtra("doctorId") + " " + drug.getStringExtra("drugConsult"));
        fromPage(bridge::coupons);
        next(CouponActivity.class);
        fromPage(bridge::completeArchive);
        next(PatientDocListActivity.class);
        // `doctorDetail` also accepts a plain id instead of JSON.
        fromPage(() -> bridge.doctorDetail("103")); // a bare id
        assertEquals("103", next(DoctorDetailActivity.class).getStringExtra("doctorId"));
    }

    @Test
    public void pageAsksForPermissions() {
        open(browser(PAGE));
        // Before any request, the camera is reported as not granted.
        assertFalse(bridge.hasPermission("camera"));
        fromPage(() -> bridge.requestPermission("camera"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the camera explanation, while the system asks
        // `answer` grants the pending request; the asserted 67 is the value it returns for this
        // camera request.
        assertEquals(67, answer(web, true));
        assertEquals("javascript:requestPermissionResult('camera',true)", page.getLastLoadedUrl());
        // The explanation dialog is closed once the system's answer arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(bridge.hasPermission("camera"));
    }

    @Test
    public void permissionRules() {
        open(browser(PAGE));
        fromPage(() -> bridge.requestPermission("audio"));
        // A denial still answers the page, with `false`, and also shows a toast asking for the
        // recording permission.
        assertEquals(66, answer(web, false));
        assertEquals("javascript:requestPermissionResult('audio',false)", page.getLastLoadedUrl());
        assertEquals("应用需要录音权限,请授权", ShadowToast.getTextOfLatestToast());

        fromPage(() -> bridge.requestPermission("storage"));
        assertEquals(65, answer(web, true)); // no image waiting
        assertEquals("javascript:requestPermissionResult('storage',true)", page.getLastLoadedUrl());

        open(browser(PAGE)); // granted already: answered at once, through the main thread
        // `onBridgeThread` runs the call away from the main thread, so the answer stays queued
        // until the main looper is idled.
        onBridgeThread(() -> bridge.requestPermission("storage"));
        assertEquals(PAGE, page.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:requestPermissionResult('storage',true)", page.getLastLoadedUrl());
    }

    @Test
    public void pageReadsAppAndUserFactsAndClosesThePage() throws Exception {
        open(browser(PAGE));
        // With no signed-in user, the user info is null.
        assertNull(bridge.getAppUserInfo()); // signed out
        UserInfoModel user = TestServer.signIn("13130000105");
        JSONObject info = new JSONObject(bridge.getAppUserInfo());
        assertEquals(user.getUserId() + " " + user.token, info.getString("userId") + " " + info.getString("token"));
        assertEquals(user.getUserId() + " " + user.token, bridge.getUserId() + " " + bridge.getUserToken());
        // Joined with spaces, this checks app type `1`, version `2.2.1`, and a location that is a
        // lone comma.
        assertEquals("1 2.2.1 ,", bridge.getAppType() + " " + bridge.getAppVersion() + " " + bridge.toGetLocation());

        // A stored password is seeded so the test can show what `loginWebSystem` does to it.
        web.getSharedPreferences("logininfo", 0).edit().putString("password", "pw0").commit();
        bridge.loginWebSystem("s2", "android", "doctor01", "pw1");
        Map<String, ?> login = web.getSharedPreferences("logininfo", 0).getAll();
        // The asserted `null` means the call leaves no `password` entry: neither `pw1` nor the
        // seeded `pw0`.
        assertEquals("s2 android doctor01 null", login.get("siteId") + " " + login.get("ostype") + " " + login.get("account") + " " + login.get("password"));

        fromPage(bridge::showPic);
        fromPage(bridge::hiddenMenu);
        fromPage(bridge::showMenu);
        // The three menu and picture calls leave the page's URL unchanged.
        assertEquals(PAGE, page.getLastLoadedUrl());

        // Two history entries give the page somewhere to go back to.
        page.pushEntryToHistory(PAGE);
        page.pushEntryToHistory(PAGE + "/detail");
        onBridgeThread(bridge::goBack); // the page walks back its own history first, on the main thread
        // The go-back is posted to the main thread, so nothing has happened until the looper runs.
        assertEquals(0, page.getGoBackInvocations());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        // `goBackClick` closes the activity.
        fromPage(bridge::goBackClick);
        assertTrue(web.isFinishing());
        open(browser(PAGE));
        fromPage(bridge::finish);
        assertTrue(web.isFinishing());
    }

    /**
     * Robolectric's default graphics have no ImageDecoder, which MediaStore's insertImage uses:
     * this stands in for the gallery's insert, keeping the path it was given.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class GalleryInsert {
        /**
         * Static, because `insertImage` is static; the test reads it after saving.
         */
        static String inserted;

        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            inserted = imagePath;
            // A fixed content URI is returned in place of a real gallery insert.
            return "content://media/external/images/media/1";
        }
    }

    @Test
    @Config(shadows = GalleryInsert.class)
    public void pageSavesAnImageOnceStorageIsGranted() throws Exception {
        TestServer.signIn("13130000106");
        // The image must exist on the backend first, because `saveImage` and `toShareImg` take its
        // URL.
        String image = upload();
        open(browser(PAGE));
        fromPage(() -> bridge.saveImage(image));
        assertEquals(65, answer(web, true));
        TestServer.idleUntil(() -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one path is handed to the media scanner.
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
        assertTrue(GalleryInsert.inserted.endsWith(".jpg"));
        assertEquals(PAGE, page.getLastLoadedUrl()); // the grant saved the image; it did not answer a storage request

        fromPage(() -> bridge.toShareImg(SITE + "card.html", image, "福卡："));
        Intent send = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("福卡：" + SITE + "card.html", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("shareImage.png"));
    }

    /** A picture put on the backend stand-in, as the app's uploads do: its URL. */
    private static String upload() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 bitmap compressed to PNG; the quality value 100 is ignored for PNG.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "card.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        // The current user's token is sent as a header, which is why the caller signs in first.
        Request request = new Request.Builder().url(TestServer.SERVER.url("/butterfly/upload/simple"))
                .header("token", UserLiveData.getInstance().getToken()).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The uploaded file's URL is read from the `result` field of the JSON response.
            return new JSONObject(response.body().string()).getString("result");
        }
    }
}
