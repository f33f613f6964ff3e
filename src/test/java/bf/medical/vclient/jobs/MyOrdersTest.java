/*
 * Checks the order screens in Robolectric against the test server. Each test first builds its data
 * through OrderTestBase's HTTP helpers (sign in, patient archive, order, pay, serve). It then
 * opens a screen with an intent and uses idle to wait until the expected rows or text appear.
 * Finally it clicks views and checks the intents started, the dialogs and toasts, and the order
 * status the server stores. orders, tapRow, detail, tapped and find wrap those repeated open, wait
 * and click steps.
 */
package bf.medical.vclient.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import bf.medical.vclient.R;
import bf.medical.vclient.SplashActivity;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.adapter.OrderBQAdapter;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.OrderModel;
import bf.medical.vclient.functions.MessageSendActivity;
import bf.medical.vclient.functions.PatientDocShowActivity;
import bf.medical.vclient.push.NotifyClickHandler;
import bf.medical.vclient.ui.order.MedicinesSuggestActivity;
import bf.medical.vclient.ui.order.MyOrderListActivity;
import bf.medical.vclient.ui.order.OrderApplyRefundActivity;
import bf.medical.vclient.ui.order.OrderDetailActivity;
import bf.medical.vclient.ui.order.OrderInfoActivity;
import com.photoview.ex.ImagePagerActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import okhttp3.mockwebserver.MockResponse;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My orders by status tab, an order's detail, its refund and the doctor's medication advice. */
public class MyOrdersTest extends OrderTestBase {

    /** The list as the Me tab opens it (type 1..4 = a status tab; 0 = all), once it shows this many rows. */
    private static MyOrderListActivity orders(int type, int rows) throws Exception {
        // Type 0 sends no "type" extra, so the screen's default applies; the test expects that
        // default list to hold every order.
        Intent intent = type == 0 ? new Intent() : new Intent().putExtra("type", type);
        // setup() runs the whole create, start and resume sequence, so the first page request is
        // already sent when the wait below begins.
        MyOrderListActivity screen = Robolectric.buildActivity(MyOrderListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.ryview);
        // All three conditions are needed. The adapter count proves the page arrived. A layout
        // that is no longer pending means the RecyclerView has child views for clickRow to walk.
        // The expected text proves the rows are bound.
        idle(() -> rows(screen) == rows && !list.isLayoutRequested() && text(list).contains("王建华"));
        // Waits for the refresh animation to end, so that a later autoLoadMore on this screen is
        // not dropped.
        settle(screen);
        return screen;
    }

    private static int rows(MyOrderListActivity screen) {
        // Counts the adapter's data rather than the RecyclerView's children, so rows scrolled out
        // of view are counted too.
        return ((OrderBQAdapter) ((RecyclerView) screen.findViewById(R.id.ryview)).getAdapter()).getData().size();
    }

    /**
     * Clicks the button (0 for the row itself) in the first row that shows the expected text, then
     * returns what the screen started for a result. That value is null if the click started
     * nothing for a result, and callers that do not need it ignore it.
     */
    private static ShadowActivity.IntentForResult tapRow(MyOrderListActivity screen, int button) {
        clickRow(screen.findViewById(R.id.ryview), "王建华", button);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void ordersAreListedByStatusTabAndPaidForChattedRefundedDeletedOrOpened() throws Exception {
        // Eleven orders in total: eight unpaid, one paid, one in service (3) and one finished (4).
        // The tabs are then expected to hold 8, 1, 1 and 1 rows, and the full list 11.
        String archive = userWithArchive("13100000031", "蒋一");
        for (int i = 0; i < 8; i++) {
            order(archive, "101", 0, "问题" + i);
        }
        String paid = order(archive, "101", 0, "已付");
        pay(paid);
        String serving = order(archive, "101", 1, "服务中");
        pay(serving);
        serve(serving, 3, null);
        String done = order(archive, "101", 1, "已完成");
        pay(done);
        serve(done, 4, null);

        MyOrderListActivity all = orders(0, 10);
        SmartRefreshLayout refresh = all.findViewById(R.id.refreshlayout);
        // Waits for the refresh animation to end before asking for the next page.
        idle(() -> refresh.getState() == RefreshState.None); // a load-more is ignored while the refresh ends
        // The first page shows 10 of the 11 orders, so a load-more adds exactly one row and the
        // count becomes 11.
        refresh.autoLoadMore();
        idle(() -> rows(all) == 11);
        // Tab 1 holds the eight unpaid orders. Its pay button starts OrderInfoActivity for a
        // result with request code 18. Both values are compared as one string, so a failure shows
        // them together.
        ShadowActivity.IntentForResult pay = tapRow(orders(1, 8), R.id.tv_pay);
        assertEquals(OrderInfoActivity.class.getName() + " 18", pay.intent.getComponent().getClassName() + " " + pay.requestCode);

        MyOrderListActivity waiting = orders(2, 1);
        // The paid order is the only row in tab 2. Clicking the row itself (0) passes its number
        // as "orderNumber".
        assertEquals(paid, tapRow(waiting, 0).intent.getStringExtra("orderNumber"));
        tapRow(waiting, R.id.tv_refund);
        // The refund button asks for confirmation first, and only tv_sure in that dialog starts
        // the refund screen for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        ShadowActivity.IntentForResult refund = shadowOf(waiting).getNextStartedActivityForResult();
        assertEquals(paid, ((OrderModel) refund.intent.getSerializableExtra("model")).orderNumber);
        // The request count is taken after clearing, so the wait below ends only on a request
        // caused by the returned result.
        TestServer.clearRequests();
        int asked = TestServer.SERVER.getRequestCount();
        // Handing RESULT_OK back to the list makes it reload the tab. The first request taken
        // afterwards must carry tab 2's filter, orderStatus=2.
        shadowOf(waiting).receiveResult(refund.intent, Activity.RESULT_OK, null);
        idle(() -> TestServer.SERVER.getRequestCount() > asked);
        assertTrue(TestServer.SERVER.takeRequest(1, TimeUnit.SECONDS).getPath().contains("orderStatus=2"));

        MyOrderListActivity inService = orders(3, 1);
        // In tab 3 the same tv_pay id opens the chat, not payment. started reads the plainly
        // started intent, with the order number as targetId.
        tapRow(inService, R.id.tv_pay);
        assertEquals(serving, started(inService, MessageSendActivity.class).getStringExtra("targetId"));
        MyOrderListActivity finished = orders(4, 1);
        tapRow(finished, R.id.tv_delete);
        // Deleting also needs confirmation. Afterwards the toast shows, the tab is empty, and the
        // server lists 10 of the 11 orders, so the finished order was removed on the server too.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        idle(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(finished));
        assertEquals(10, call("GET", "order/list/patient", null).get("totalCount").getAsInt());
    }

    /**
     * An empty status text means the order has not loaded yet. Waiting for any text keeps the
     * later checks from reading a blank screen.
     */
    private static OrderDetailActivity detail(Intent intent) throws Exception {
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TextView status = screen.findViewById(R.id.tv_status);
        idle(() -> status.length() > 0);
        return screen;
    }

    /**
     * Clicks the view and returns the intent the screen started last, which started asserts is of
     * the expected class.
     */
    private static Intent tapped(Activity screen, int id, Class<?> opens) {
        screen.findViewById(id).performClick();
        return started(screen, opens);
    }

    @Test
    public void anUnpaidOrderFromAPushIsShownThenCancelledAndDeleted() throws Exception {
        String archive = userWithArchive("13100000021", "冯一");
        String number = order(archive, "101", 0, "结节会恶变吗？");
        // The notification handler turns a push title and its extras (type 1 with the order
        // number) into the intent that opens this detail screen.
        OrderDetailActivity screen = detail(NotifyClickHandler.getHandlerMessageIntent(RuntimeEnvironment.getApplication(),
                NotifyClickHandler.convertExtraToEntity("订单待支付", Map.of("type", "1", "orderNumber", number))));
        String shown = text(screen);
        // Every part must appear somewhere in the screen's text. On a failure the message shows
        // the missing part and the whole text.
        for (String part : new String[]{"待支付", "王建华", "冯一 男", "图文咨询(50.00元)", "结节会恶变吗？", "2张", number, "取消咨询", "立即支付"}) {
            assertTrue(part + " in\n" + shown, shown.contains(part));
        }
        // The photo view opens the image pager with the two URLs of PHOTOS in order. The archive
        // view passes the archive id as "model", and the pay button passes the order as an
        // OrderModel in "order".
        assertArrayEquals(PHOTOS.split(","), tapped(screen, R.id.tv_photo, ImagePagerActivity.class).getStringArrayExtra("image_urls"));
        assertEquals(archive, tapped(screen, R.id.ll_docs, PatientDocShowActivity.class).getStringExtra("model"));
        assertEquals(number, ((OrderModel) tapped(screen, R.id.tv_pay, OrderInfoActivity.class).getSerializableExtra("order")).orderNumber);

        // For an unpaid order tv_finish cancels, and its dialog confirms with the id "sure", not
        // "tv_sure". The server then stores status 5 and the same button turns into delete.
        screen.findViewById(R.id.tv_finish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        idle(() -> text(screen).contains("已取消") && text(screen).contains("删除订单"));
        assertEquals(5, status(number));
        // The second tap on tv_finish deletes the order. The screen finishes with RESULT_OK, and
        // the user's order total on the server drops to 0.
        screen.findViewById(R.id.tv_finish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        idle(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(0, call("GET", "order/list/patient", null).get("totalCount").getAsInt());
    }

    @Test
    public void aPaidOrderIsRefundedForTheReasonPicked() throws Exception {
        // Doctor 102 is expected to show a 30.00 price. Paying puts the order into the
        // waiting-for-service state shown on the detail screen.
        String number = order(userWithArchive("13100000022", "陈二"), "102", 0, "甲减要终身服药吗？");
        pay(number);
        OrderDetailActivity screen = detail(new Intent().putExtra("orderNumber", number));
        assertTrue(text(screen).contains("待服务"));
        screen.findViewById(R.id.tv_refund).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The refund screen is started for a result with request code 16. Its intent is reused
        // below to build that screen and to return its result.
        assertEquals(16, asked.requestCode);
        OrderApplyRefundActivity refund = Robolectric.buildActivity(OrderApplyRefundActivity.class, asked.intent).setup().get();
        String shown = text(refund);
        assertTrue(shown, shown.contains("陈二：甲减要终身服药吗？") && shown.contains("30.00元") && shown.contains("待服务"));

        // With no reason picked, apply only shows a toast and sends nothing.
        refund.findViewById(R.id.btn_apply).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        refund.findViewById(R.id.tv_reason).performClick();
        // The reason dialog is searched through its decor view until a NumberPicker exists, since
        // the dialog may still be building.
        idle(() -> ShadowDialog.getLatestDialog().isShowing() && find(picker(), NumberPicker.class, null) != null);
        // Value 1 is the second reason. Confirming through the TextView with the confirm label
        // copies that reason into tv_reason.
        find(picker(), NumberPicker.class, null).setValue(1);
        find(picker(), TextView.class, "确定").performClick();
        assertEquals("不想咨询了", ((TextView) refund.findViewById(R.id.tv_reason)).getText().toString());
        ((EditText) refund.findViewById(R.id.et_edit)).setText("已线下复诊");
        // Queues an empty body for the next request, so the first apply fails and shows the
        // failure toast.
        TestServer.enqueue(new MockResponse().setBody("")); // an empty answer: the form stays
        refund.findViewById(R.id.btn_apply).performClick();
        idle(() -> "请求失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refund.isFinishing());
        // The second apply reaches the real answer: the refund screen finishes with RESULT_OK and
        // the server stores status 7.
        refund.findViewById(R.id.btn_apply).performClick();
        idle(refund::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
        assertEquals(7, status(number));

        // Handing the refund screen's result back makes the detail screen finish at once with
        // RESULT_OK. No idling is needed before the check.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * Reads the latest dialog again on each call, so it always searches the dialog now showing.
     */
    private static View picker() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The first view of this type under the root (showing this text, if one is given). */
    private static <T extends View> T find(View root, Class<T> type, String label) {
        if (type.isInstance(root) && (label == null || label.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anOrderInServiceFromALinkOpensTheChatAndTheDoctorsAdvice() throws Exception {
        String number = order(userWithArchive("13100000023", "褚三"), "103", 0, "伤口痒正常吗？");
        pay(number);
        serve(number, 3, null);
        // The link is bound to OrderDetailActivity by class, which skips the splash routing that
        // PushAndLinkTest checks. The same intent is used again after signing out.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vclient://order?orderNumber=" + number))
                .setClass(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        OrderDetailActivity screen = detail(link);
        String shown = text(screen);
        // For an order in service (3) the screen offers continuing the chat and the medication
        // advice.
        assertTrue(shown, shown.contains("服务中") && shown.contains("继续咨询") && shown.contains("用药建议"));
        assertEquals(number, tapped(screen, R.id.tv_pay, MessageSendActivity.class).getStringExtra("targetId"));
        // The advice button passes the order number as "orderNo", the extra
        // MedicinesSuggestActivity reads in the next test.
        assertEquals(number, tapped(screen, R.id.tv_medicaladvice, MedicinesSuggestActivity.class).getStringExtra("orderNo"));

        // After signing out, the same link builds a screen that finishes during setup and starts
        // SplashActivity instead.
        UserLiveData.getInstance().logout(1);
        OrderDetailActivity signedOut = Robolectric.buildActivity(OrderDetailActivity.class, link).setup().get();
        assertTrue(signedOut.isFinishing());
        started(signedOut, SplashActivity.class);
    }

    @Test
    public void theDoctorsAdviceIsShownPageByPage() throws Exception {
        String number = order(userWithArchive("13100000024", "卫四"), "101", 1, "术后吃什么药？");
        pay(number);
        String row = "{\"drugName\":\"左甲状腺素钠片\",\"drugSpecification\":\"50μg\",\"drugUsage\":\"晨起空腹\",\"quantity\":\"1盒\"}";
        // Twelve identical advice rows are stored with the finished order (4).
        serve(number, 4, "[" + String.join(",", Collections.nCopies(12, row)) + "]");

        MedicinesSuggestActivity screen = Robolectric.buildActivity(MedicinesSuggestActivity.class,
                new Intent().putExtra("orderNo", number)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The first page shows 10 of the 12 rows. settle then lets the refresh end, so the
        // load-more is accepted and brings the last 2.
        idle(() -> list.getAdapter().getItemCount() == 10 && text(list).contains("左甲状腺素钠片"));
        assertTrue(text(list).contains("晨起空腹"));
        settle(screen);
        ((SmartRefreshLayout) screen.findViewById(R.id.refreshlayout)).autoLoadMore();
        idle(() -> list.getAdapter().getItemCount() == 12);
    }
}
