/*
 * Robolectric tests of the main screen's home tab against the test server: banners, the doctor
 * list and its refresh, the signed-out and review-gate states, the campaign popup and float, the
 * health-record prompt, the AI entries, the update offer and binding a doctor by a QR code picked
 * from the album. Screens opened through open keep their controllers in OPENED, so tearDown
 * destroys them after each test. home signs in or out, opens MainActivity and waits for the
 * doctors; next checks what a screen started; answerPermission plays the system's answer. QR
 * pictures are drawn with zxing into PNG files, and the campaign test routes Glide's campaign
 * pictures to a local file while servingPictures is set.
 */
package bf.medical.vclient.jobs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.ProApp;
import bf.medical.vclient.R;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.app.WebUrl;
import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.dialog.CreateHealthRecordDialog;
import bf.medical.vclient.fun.event.EventManager;
import bf.medical.vclient.functions.PatientDocListActivity;
import bf.medical.vclient.functions.ScanActivity;
import bf.medical.vclient.ui.dialog.RequestPermissionDialog;
import bf.medical.vclient.ui.doctor.DoctorDetailActivity;
import bf.medical.vclient.ui.login.LoginDescActivity;
import bf.medical.vclient.ui.main.MainActivity;
import bf.medical.vclient.ui.main.vm.MainViewModel;
import bf.medical.vclient.ui.web.WebActivity;
import bf.medical.vclient.util.AppUpdate;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.multi_image_selector.MultiImageSelectorActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import okhttp3.mockwebserver.MockResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab: banners, doctor list, campaign, health-record prompt, AI entries, scanning a
 * doctor's QR code (a picture picked from the album), update.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /** The screens that a test opened: closed after it, so that nothing of theirs runs on. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();
    /** True while the campaign test serves the pictures (see picturesServed). */
    private static volatile boolean servingPictures;

    @Before
    public void setUp() throws Exception {
        // Recorded requests are cleared so that takeRequest in a test sees only that test's
        // requests.
        TestServer.clearRequests();
        AppUpdate.firstOpen = 1; // the update check of this run is done (only its own test opens it)
    }

    @After
    public void tearDown() throws Exception {
        // Screens close first; then, only after the campaign test, the local picture loader is
        // switched off and Glide's caches emptied.
        closeAll();
        if (servingPictures) {
            servingPictures = false;
            Glide.get(RuntimeEnvironment.getApplication()).clearMemory();
            // Glide refuses clearDiskCache on the main thread, so it runs on its own thread and
            // join waits until it is done.
            Thread clear = new Thread(Glide.get(RuntimeEnvironment.getApplication())::clearDiskCache);
            clear.start();
            clear.join();
        }
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() moves the activity through create, start and resume before it is handed back.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            // Each controller is taken down to destroyed, and the list is emptied so that the next
            // test does not close these again.
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    static String text(View view) {
        // Gathers a view tree's text depth first, one line per TextView; a view that is not
        // VISIBLE gives nothing and its children are skipped, so hidden text never matches. Two
        // TextViews holding 张伟 and 主任 give "张伟\n主任\n".
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        String s = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s += text(((ViewGroup) view).getChildAt(i));
        }
        return s;
    }

    static void idle(int seconds) {
        // Moves the main looper's clock forward, running the tasks that fall due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void tapRow(RecyclerView list, String label) {
        // Only rows laid out as children are searched, so a label scrolled out of view is not
        // found; the error lists the visible text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(label)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(label + " not in " + text(list));
    }

    /** The home tab as the splash leaves it: the review gate asked, the doctors shown. */
    private static MainActivity home(String phone) throws Exception {
        // A null phone means signed out.
        if (phone == null) {
            UserLiveData.getInstance().logout(1);
        } else {
            TestServer.signIn(phone);
        }
        MainActivity main = open(MainActivity.class, null);
        // Asks for the review gate again, as the splash does.
        ProApp.getInstance().asyncSystemPackage();
        TestServer.idleUntil(() -> text(main.findViewById(R.id.ryview)).contains("张伟"));
        return main;
    }

    static Intent next(Activity activity, Class<?> screen) {
        // getNextStartedActivity pops the Intent, so each started screen can be checked only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String page(Activity activity) {
        return next(activity, WebActivity.class).getStringExtra("url");
    }

    /**
     * Searches the locally stored events for one with this rpId and, when extra1 is not null, this
     * extra1 as well.
     */
    private static boolean recorded(String rpId, String extra1) {
        return EventManager.getInstance().getEventDatabase().eventDao().getAll().stream()
                .anyMatch(e -> rpId.equals(e.rpId) && (extra1 == null || extra1.equals(e.extra1)));
    }

    /** A PNG file with the text as a QR code (made with zxing core). */
    private static File qrPicture(String text) throws Exception {
        // A 240 by 240 matrix is copied pixel by pixel: set modules become black (0), the rest
        // white (0xFFFFFF).
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File f = File.createTempFile("scan", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    private static void tapBanner(MainActivity main, int page) throws Exception {
        // The banner view's first child is used as its pager, and its adapter must hold four items
        // before any tap.
        RecyclerView pager = (RecyclerView) ((ViewGroup) main.findViewById(R.id.font_banner)).getChildAt(0);
        TestServer.idleUntil(() -> pager.getAdapter().getItemCount() == 4);
        pager.scrollToPosition(page);
        // Idling lets the scroll lay out the page before findViewByPosition looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        pager.getLayoutManager().findViewByPosition(page).performClick();
    }

    @Test
    public void eachBannerOpensWhatItsTypeSaysAndIsRecorded() throws Exception {
        MainActivity main = home("13080000101");
        tapBanner(main, 0); // a link
        Intent web = next(main, WebActivity.class);
        assertEquals("https://view.medical-service.example/activity/consult.html|名医一对一问诊",
                web.getStringExtra("url") + "|" + web.getStringExtra("title"));
        // The tap is recorded as an event with extra1 "1".
        assertTrue(recorded("banner1V1OpenClick", "1"));
        tapBanner(main, 2); // the member page
        assertEquals(WebUrl.getMemberUrl(), page(main));
        tapBanner(main, 3); // the lottery
        web = next(main, WebActivity.class);
        assertEquals(WebUrl.getLotteryUrl() + "|幸运抽奖", web.getStringExtra("url") + "|" + web.getStringExtra("title"));
    }

    @Test
    public void aDoctorRowOpensTheDoctorAndAPullRefreshesTheList() throws Exception {
        MainActivity main = home("13080000103");
        RecyclerView list = main.findViewById(R.id.ryview);
        tapRow(list, "王建华");
        assertEquals("101", ((DoctorModel) next(main, DoctorDetailActivity.class).getSerializableExtra("model")).userId);

        // Cleared so that the four requests taken below are the ones that the pull caused.
        TestServer.clearRequests();
        ((SmartRefreshLayout) main.findViewById(R.id.refresh_layout)).autoRefresh(); // a pull
        idle(2);
        String paths = "";
        // The first four requests after the pull must include the doctor list and the visitor
        // list, in any order.
        for (int i = 0; i < 4; i++) {
            paths += TestServer.SERVER.takeRequest(5, TimeUnit.SECONDS).getPath();
        }
        assertTrue(paths, paths.contains("/v2/userPatientDoctor/list?") && paths.contains("/list/visitor?"));
    }

    @Test
    public void signedOutTheDoctorsShowButTapsLeadToLogin() throws Exception {
        MainActivity main = home(null);
        // Each of the three taps starts LoginDescActivity instead of its own screen.
        tapRow(main.findViewById(R.id.ryview), "李敏");
        next(main, LoginDescActivity.class);
        tapBanner(main, 2);
        next(main, LoginDescActivity.class);
        main.findViewById(R.id.tv_btn_add).performClick();
        next(main, LoginDescActivity.class);
    }

    @Test
    public void whileTheReviewGateIsClosedTheHomeShowsOnlyThePicture() throws Exception {
        UserLiveData.getInstance().logout(1);
        TestServer.enqueue(new MockResponse().setResponseCode(500)); // the system dict can't be had
        ProApp.getInstance().asyncSystemPackage();
        // observeForever keeps the LiveData active, and the wait below lets its value arrive
        // before the screen is opened.
        ProApp.getInstance().getByPassLive().observeForever(open -> { });
        TestServer.idleUntil(() -> ProApp.getInstance().getByPassLive().getValue() != null);
        MainActivity main = open(MainActivity.class, null);
        idle(2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_bypass).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_pass).getVisibility());
        // With the gate closed only the picture shows, and the doctor list stays empty.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.ryview)).getAdapter().getItemCount());
        main.findViewById(R.id.iv_bypass).performClick();
        assertTrue(page(main).endsWith("#/targetRecord"));
    }

    /** Glide gets the campaign's pictures here instead of from its image host, which can't be reached. */
    private static void picturesServed() throws Exception {
        // Any picture will do, so a QR image serves as the campaign artwork.
        File png = qrPicture("picture");
        servingPictures = true;
        // prepend puts this loader ahead of the network loader for GlideUrl, so it is asked first.
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry().prepend(GlideUrl.class,
                InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory f) {
                        ModelLoader<File, InputStream> files = f.build(File.class, InputStream.class);
                        return new ModelLoader<GlideUrl, InputStream>() {
                            @Override
                            public LoadData<InputStream> buildLoadData(GlideUrl url, int w, int h, Options o) {
                                // Every URL it takes loads the same local file through Glide's own
                                // file loader.
                                return files.buildLoadData(png, w, h, o);
                            }

                            @Override
                            public boolean handles(GlideUrl url) {
                                // Only campaign URLs, those holding "/activity/", and only while
                                // servingPictures is true; once tearDown resets the flag, Glide
                                // falls back to the network loader.
                                return servingPictures && url.toStringUrl().contains("/activity/");
                            }
                        };
                    }

                    @Override
                    public void teardown() {
                    }
                });
    }

    @Test
    public void theCampaignPopsUpOnceAndItsFloatStays() throws Exception {
        picturesServed();
        MainActivity main = home("13080000104");
        TestServer.idleUntil(() -> main.findViewById(R.id.fl_newcomer).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.iv_newcomer).performClick();
        String page = "https://view.medical-service.example/activity/newcomer.html";
        assertEquals(page, page(main));
        // Tapping the popup also hides it.
        assertEquals(View.GONE, main.findViewById(R.id.fl_newcomer).getVisibility());
        assertTrue(recorded("userActivityAlertClick", null));

        // A second home for the same user: the popup stays hidden and only the float shows.
        MainActivity again = home("13080000104");
        TestServer.idleUntil(() -> ((ImageView) again.findViewById(R.id.iv_newcomer_float)).getDrawable() != null);
        assertEquals(View.GONE, again.findViewById(R.id.fl_newcomer).getVisibility());
        again.findViewById(R.id.iv_newcomer_float).performClick();
        assertEquals(page, page(again));
        assertTrue(recorded("userActivityFloatClick", null));
    }

    @Test
    public void aUserWithoutHealthRecordIsLedToTheRecordsOnce() throws Exception {
        MainActivity main = home("13080000105");
        // A user with no archive gets the prompt; sure closes it and opens the archive list.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CreateHealthRecordDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        next(main, PatientDocListActivity.class);

        // An archive saved directly on the server makes the next check come back true.
        TestServer.call("POST", "/butterfly/v2/userPatientArchives/save", "{\"realName\":\"周一\",\"idCard\":\"110101199003074514\"}");
        // Forgets the earlier dialog so that the final null check can only see one shown since.
        ShadowDialog.reset();
        main = home("13080000105");
        // The view model scoped to the home fragment, found by its tag.
        MainViewModel vm = new ViewModelProvider(main.getSupportFragmentManager().findFragmentByTag("tab_home"))
                .get(MainViewModel.class);
        TestServer.idleUntil(() -> vm.getCheckArchiveObserve().getValue() != null);
        assertTrue(vm.getCheckArchiveObserve().getValue().data);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theAiEntriesOpenTheToolsAndTheAiTab() throws Exception {
        MainActivity main = home(null);
        main.findViewById(R.id.ivThyroidAssessment).performClick();
        assertTrue(page(main).endsWith("#/toolList"));
        main.findViewById(R.id.ivThyroidIndicator).performClick();
        assertTrue(page(main).endsWith("#/targetRecord"));
        main.findViewById(R.id.llDoctorAI).performClick();
        // The tab switch runs on the main looper, so it is idled before the current tab is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_AI, main.getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab_ai").isVisible());
    }

    @Test
    public void theFirstOpenOffersTheNewerVersion() throws Exception {
        // 0 lets this run make the update check, which sets it back to 1.
        AppUpdate.firstOpen = 0;
        UserLiveData.getInstance().logout(1);
        open(MainActivity.class, null);
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        String dialog = text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("发现新版本") && dialog.contains("1.优化问诊流程") && dialog.contains("立即更新"));
        assertEquals(1, AppUpdate.firstOpen);
    }

    /** The system's answer to the permission request that the screen made last. */
    private static void answerPermission(Activity activity, boolean grant) {
        // Only the last request is answered; when granting, the permissions are also granted on
        // the shadow app so that later checks pass.
        ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        }
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
    }

    /** The screen that the activity started for a result last, past the system's permission prompts. */
    private static Intent startedForResult(Activity activity, Class<?> screen) {
        // Pops started-for-result Intents until one names the screen, dropping those without a
        // component; null when none is left.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(screen.getName())) {
                return r.intent;
            }
        }
        return null;
    }

    /** The scan screen, opened from the home tab's scan button once the camera is allowed. */
    private static ScanActivity scanScreen(MainActivity main) {
        main.findViewById(R.id.tv_btn_add).performClick();
        // The scan button first shows the permission dialog; granting the camera then starts the
        // scan screen.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof RequestPermissionDialog && d.isShowing()));
        answerPermission(main, true);
        return open(ScanActivity.class, startedForResult(main, ScanActivity.class));
    }

    /** Picks this picture from the album. */
    private static void pick(ScanActivity scan, File picture) {
        scan.findViewById(R.id.tv_right).performClick();
        Intent album = startedForResult(scan, MultiImageSelectorActivity.class);
        if (album == null) { // the album needs the camera and storage permissions first
            answerPermission(scan, true);
            album = startedForResult(scan, MultiImageSelectorActivity.class);
        }
        // The album returns the picture's path under "select_result".
        ArrayList<String> paths = new ArrayList<>(List.of(picture.getPath()));
        shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    /** The doctors that the stand-in holds as bound to the signed-in user. */
    private static String myDoctors() throws Exception {
        // pageSize 100 reads every bound doctor in one request.
        return TestServer.call("GET", "/butterfly/v2/userPatientDoctor/list?currentPage=1&pageSize=100", null);
    }

    @Test
    public void aDoctorsCodeFromTheAlbumBindsTheDoctor() throws Exception {
        MainActivity main = home("13080000201");
        ScanActivity scan = scanScreen(main);
        pick(scan, qrPicture("https://qr.medical-service.example/doctor?code=DOC103"));
        TestServer.idleUntil(scan::isFinishing);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The scan passes the bound doctor as a "doctorId" string.
        assertEquals("103", next(scan, DoctorDetailActivity.class).getStringExtra("doctorId"));
        assertTrue(myDoctors().contains("\"userId\":\"103\""));
        // the home list refreshes: the bound doctor moves to the top
        RecyclerView list = main.findViewById(R.id.ryview);
        TestServer.idleUntil(() -> list.getChildCount() > 0 && text(list.getChildAt(0)).startsWith("张伟"));
    }

    @Test
    public void otherPicturesAndCodesBindNothing() throws Exception {
        MainActivity main = home("13080000202");
        main.findViewById(R.id.tv_btn_add).performClick();
        // Refusing the camera shows a toast and opens no scan screen.
        answerPermission(main, false);
        assertEquals("应用需要照相机权限,请授权", ShadowToast.getTextOfLatestToast());

        ScanActivity scan = scanScreen(main);
        View torch = scan.findViewById(R.id.ivFlash);
        torch.performClick();
        // The torch button toggles the open camera's flash mode between torch and off.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, scan.getCaptureHelper().getCameraManager().getOpenCamera().getCamera().getParameters().getFlashMode());
        torch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, scan.getCaptureHelper().getCameraManager().getOpenCamera().getCamera().getParameters().getFlashMode());

        File blank = File.createTempFile("scan", ".png");
        // A 64 by 64 all-black picture, so no code can be found.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", blank);
        pick(scan, blank); // a picture without a code
        TestServer.idleUntil(() -> "识别失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        pick(scan, qrPicture("https://qr.medical-service.example/doctor?code=NOPE"));
        TestServer.idleUntil(() -> "医生二维码已失效".equals(ShadowToast.getTextOfLatestToast()));
        // A code in JSON form leads to the expiry dialog, and the scan screen stays open.
        pick(scan, qrPicture("{\"userDoctorId\":\"101\",\"realName\":\"王建华\"}"));
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("医生二维码过期，绑定失败"));
        assertFalse(scan.isFinishing());
        // Nothing was bound: the doctor list holds no userId at all.
        assertFalse(myDoctors().contains("userId"));
    }
}
