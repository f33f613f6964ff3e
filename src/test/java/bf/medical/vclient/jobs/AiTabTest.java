/*
 * Drives MainActivity's AI tab under Robolectric. setUp opens the activity and taps the AI tab. It
 * then drains the main looper so the tab's fragment has a view, and hands that fragment's WebView
 * to the inherited page helpers. Each test calls the inherited bridge as the page would, through
 * fromPage. It then checks the URL the WebView last loaded, the screen that was started, the
 * latest toast, or whether MainActivity is finishing.
 */
package bf.medical.vclient.jobs;

import android.content.Intent;
import android.os.Looper;

import bf.medical.vclient.R;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.ui.main.MainActivity;
import bf.medical.vclient.ui.order.OrderInfoActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The AI tab of MainActivity, its page and its js2android bridge. */
@RunWith(RobolectricTestRunner.class)
public class AiTabTest extends WebBridgeTestBase {

    /**
     * The URL the tab must load first; the back test also pushes it and a sub-path into the
     * WebView history.
     */
    private static final String AI_PAGE = "https://view.care-portal.example/aiqa/index.html?iisHideAppBar=Y&isBelongTab=Y#/aiDoctor";

    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(R.id.tv_tab_ai).performClick(); // the bottom bar's AI tab
        // The tab switch is posted work; without this idle the fragment tagged tab_ai may have no
        // view yet and the lookup below would fail.
        shadowOf(Looper.getMainLooper()).idle();
        pageIn(main.getSupportFragmentManager().findFragmentByTag("tab_ai").getView().findViewById(R.id.webview));
    }

    @Test
    public void aiTabShowsTheAiPageAndBackWalksItsHistory() {
        assertEquals(AI_PAGE, page.getLastLoadedUrl());
        // Two history entries allow exactly one goBack, so the first back stays inside the page
        // and leaves the activity open, while the second finds nothing earlier and finishes
        // MainActivity.
        page.pushEntryToHistory(AI_PAGE);
        page.pushEntryToHistory(AI_PAGE + "/answer");
        main.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(main.isFinishing());
        main.onBackPressed(); // no page left to go back to
        assertTrue(main.isFinishing());
    }

    @Test
    public void aiTabPayAndPermissionResultsComeBackToTheTab() throws Exception {
        // Results reach the page as javascript URLs loaded into the tab's WebView, so the last
        // loaded URL shows what the page was told.
        fromPage(() -> bridge.webPay(WX_PAY));
        assertEquals("javascript:getPayResult(false)", page.getLastLoadedUrl());

        fromPage(() -> bridge.webPay(json("{'payChannel':'aliPay','payType':'3','payInfo':'app_id=2021000000000001&biz_content=y&sign=z'}")));
        // The aliPay path shows its failure toast before answering the page, so waiting for the
        // toast ensures the empty getPayResult call has been loaded before it is checked.
        TestServer.idleUntil(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("javascript:getPayResult()", page.getLastLoadedUrl());

        fromPage(() -> bridge.requestPermission("camera"));
        answer(main, true); // asked by the tab
        assertEquals("javascript:requestPermissionResult('camera',true)", page.getLastLoadedUrl());
    }

    @Test
    public void aiPageKeepsMainActivityOpen() {
        // The order number must arrive on OrderInfoActivity as the orderNumber extra.
        fromPage(() -> bridge.toOrderPay("AI202401010001"));
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("AI202401010001", pay.getStringExtra("orderNumber"));
        // finish, goBackClick and doctorDetail from the tab's page must all leave MainActivity
        // open, as the assertion below checks.
        fromPage(bridge::finish);
        fromPage(bridge::goBackClick);
        fromPage(() -> bridge.doctorDetail("101"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void aiPageStorageRequestsAndImageSavesAreTold() throws Exception {
        fromPage(() -> bridge.requestPermission("storage"));
        answer(main, false);
        assertEquals("javascript:requestPermissionResult('storage',false)", page.getLastLoadedUrl());

        // Once storage is granted the download of this file fails, and the test waits for the
        // resulting failure toast.
        fromPage(() -> bridge.saveImage(TestServer.SERVER.url("/butterfly/files/none.png").toString()));
        assertEquals(65, answer(main, true)); // asked on MainActivity
        TestServer.idleUntil(() -> "图片下载失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
