/*
 * Drives the consultation form (MakeOrderActivity) and the checkout screen (OrderInfoActivity)
 * through Robolectric against TestServer, then reads what the server stored. openForm reaches the
 * form the way a doctor profile does. pick and archive hand a picker's result back into the form,
 * addPhotos returns files as the image selector would, and submit fills the text fields and
 * returns the latest toast. checkout waits until an order's amount is shown, and pay chooses a
 * payment radio and waits for its toast. A patient archive must be picked before any other check
 * in submission can be reached.
 */
package bf.medical.vclient.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import bf.medical.vclient.R;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.OrderModel;
import bf.medical.vclient.fun.event.EventManager;
import bf.medical.vclient.functions.PatientDocListActivity;
import bf.medical.vclient.ui.doctor.DoctorDetailActivity;
import bf.medical.vclient.ui.my.CouponSelectActivity;
import bf.medical.vclient.ui.order.MakeOrderActivity;
import bf.medical.vclient.ui.order.MyOrderListActivity;
import bf.medical.vclient.ui.order.OrderDetailActivity;
import bf.medical.vclient.ui.order.OrderInfoActivity;
import bf.medical.vclient.util.GsonConvert;
import com.google.gson.JsonObject;
import com.photoview.ex.ImagePagerActivity;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The consultation form, from the doctor's page to the stand-in's order, and its checkout. */
public class ConsultationOrderTest extends OrderTestBase {

    /** Opens the form as the doctor's page does with this button; the notice is read. */
    private static MakeOrderActivity openForm(String doctorId, int button) throws Exception {
        // Only doctorId is passed; the profile loads the doctor itself before its service buttons
        // become usable.
        DoctorDetailActivity doctor = Robolectric.buildActivity(DoctorDetailActivity.class,
                new Intent().putExtra("doctorId", doctorId)).setup().get();
        // The button gets its listener only once the profile has loaded, so a click before that
        // would start nothing.
        idle(() -> doctor.findViewById(button).hasOnClickListeners());
        doctor.findViewById(button).performClick();
        // The form is built from the intent the profile actually started, so it gets exactly the
        // extras the profile sets for this button.
        MakeOrderActivity form = Robolectric.buildActivity(MakeOrderActivity.class, started(doctor, MakeOrderActivity.class)).setup().get();
        // The form shows a notice dialog when it opens; confirming it with R.id.sure lets the form
        // be used.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        return form;
    }

    /** Taps the form's row, picks on the screen it opens for a result, and hands the result back. */
    private static void pick(MakeOrderActivity form, int row, Class<? extends Activity> screen, int list, String shown) throws Exception {
        // The row starts its picker for a result. The same request intent is used both to build
        // the picker and, at the end, to match the result it hands back.
        form.findViewById(row).performClick();
        // getNextStartedActivityForResult consumes the request, so each pick must match exactly
        // one tap on a row.
        Intent opened = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(screen, opened).setup().get();
        ViewGroup rows = picker.findViewById(list);
        // Waits until the picker has loaded its list from the server and shows the wanted entry.
        idle(() -> text(rows).contains(shown));
        // The last argument is 0 here, where other callers pass a child's id such as R.id.tv_use.
        clickRow(rows, shown, 0);
        // Hands the picker's result code and intent to the form, as Android would after the picker
        // finishes.
        shadowOf(form).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Picks a patient archive by its shown name from PatientDocListActivity, opened by the form's
     * layout_info row.
     */
    private static void archive(MakeOrderActivity form, String name) throws Exception {
        pick(form, R.id.layout_info, PatientDocListActivity.class, R.id.refv_content, name);
    }

    /** Taps the add tile and hands these files back as the image selector does. */
    private static void addPhotos(MakeOrderActivity form, String... paths) throws Exception {
        // Both permissions are granted first, so tapping the tile does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView pics = form.findViewById(R.id.ry_pics);
        // Waits until the list has no pending adapter updates or layout, because before that its
        // last child may not yet be the add tile.
        idle(() -> !pics.hasPendingAdapterUpdates() && !pics.isLayoutRequested());
        // The add tile is always the last child. With two photos there are three children, as the
        // photo test checks.
        pics.getChildAt(pics.getChildCount() - 1).performClick();
        // clickOnItem(1) picks the second entry of the chooser dialog, the one that starts the
        // selector for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The selector's answer is an ArrayList of file paths under "select_result", delivered
        // with RESULT_OK to the request the tile just made.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths))));
    }

    /**
     * Writes a real 8×6 RGB PNG into the app's files directory, so compressing and uploading it
     * can succeed.
     */
    private static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /** Fills the form with these symptoms, submits, and answers the app's message. */
    private static String submit(MakeOrderActivity form, String symptoms) {
        ((EditText) form.findViewById(R.id.et_current_like)).setText(symptoms);
        ((EditText) form.findViewById(R.id.et_current_medic)).setText("未用药");
        ((EditText) form.findViewById(R.id.et_current_problem)).setText("需要做B超吗？");
        // Returns whichever toast is latest, so a caller checking it sees the form's complaint
        // about the first field that fails.
        tap(form, R.id.tv_submit);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * An image consultation with a coupon and one photo becomes a stored order carrying both.
     */
    @Test
    public void theFormBecomesAnOrderWithItsPhotoAndCoupon() throws Exception {
        userWithArchive("13100000001", "赵一");
        MakeOrderActivity form = openForm("101", R.id.btn_image);
        archive(form, "赵一");
        // Picks the coupon row showing this text from CouponSelectActivity.
        pick(form, R.id.coupon_layout, CouponSelectActivity.class, R.id.recyclerview, "福卡定额");
        addPhotos(form, photo("throat.png"));
        // The discount is shown before submitting: the coupon's 20 yuan.
        assertTrue(text(form).contains("-￥ 20"));

        // Submission must upload the photo and save the order before the form finishes.
        submit(form, "咽痛三天");
        // On success the form finishes after starting OrderInfoActivity with the new OrderModel
        // under "order".
        idle(form::isFinishing);
        OrderModel order = (OrderModel) started(form, OrderInfoActivity.class).getSerializableExtra("order");
        JsonObject stored = stored(order.orderNumber);
        // Amounts are stored in fen. The 2000 discount is the ¥20 shown, and 3000 is what is left
        // of the doctor's 50-yuan price (5000 − 2000).
        assertEquals(3000, stored.get("payAmount").getAsInt());
        assertEquals(2000, stored.get("discountAmount").getAsInt());
        // The stored photo must be an uploaded URL under /butterfly/files/ ending in .png, not the
        // local path.
        assertTrue(stored.toString(), stored.get("conditionPhoto").getAsString().matches("http://.*/butterfly/files/.*\\.png"));
    }

    /**
     * Checks the form's guard rules and the order in which its fields are validated.
     */
    @Test
    public void withoutADoctorTheFormClosesAndAMissingFieldIsNamed() throws Exception {
        // With no doctor extras the form finishes at once; a null latest dialog shows that its
        // notice was never shown either.
        assertTrue(Robolectric.buildActivity(MakeOrderActivity.class, new Intent()).setup().get().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        userWithArchive("13100000002", "钱二");
        // The voice form is used because it also asks for a time period, the last check below.
        MakeOrderActivity voice = openForm("101", R.id.btn_voice);
        // With no archive picked, the first complaint is about the patient, even though symptoms
        // are filled in.
        assertEquals("请输入选择问诊人", submit(voice, "咽痛"));
        archive(voice, "钱二");
        // A single space counts as no symptoms, so the text is checked after trimming.
        assertEquals("请输入目前症状", submit(voice, " "));
        // The time period is never set by these helpers, so a voice order always stops here.
        assertEquals("请输入意向时间段", submit(voice, "咽痛"));
        // None of the rejected submissions reached the server as an order.
        assertEquals(0, call("GET", "order/list/patient", null).get("totalCount").getAsInt());
    }

    @Test
    public void photosAreViewedAndRemovedAndOneThatCantBeCompressedStopsTheSubmission() throws Exception {
        userWithArchive("13100000003", "孙三");
        MakeOrderActivity form = openForm("102", R.id.btn_image);
        archive(form, "孙三");
        String a = photo("a.png");
        String b = photo("b.png");
        addPhotos(form, a, b);
        RecyclerView pics = form.findViewById(R.id.ry_pics);
        // Two photos plus the add tile make three children.
        idle(() -> pics.getChildCount() == 3);
        // Tapping a photo opens the pager with every chosen path, in the order they were added.
        pics.getChildAt(1).performClick();
        assertArrayEquals(new String[]{a, b}, started(form, ImagePagerActivity.class).getStringArrayExtra("image_urls"));
        // The first photo's clear button removes it, leaving one photo and the tile.
        pics.getChildAt(0).findViewById(R.id.iv_clear).performClick();
        idle(() -> pics.getChildCount() == 2);

        // This path is never written, so compressing it fails when the form submits.
        addPhotos(form, new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.png").getPath());
        submit(form, "咽痛");
        // The failure is reported by toast once the background work has finished.
        idle(() -> "图片处理失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog is closed and the form stays open, so the user can retry.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
    }

    /**
     * Covers the coupon hint when no coupon fits, and a drug consultation that skips checkout.
     */
    @Test
    public void noUsableCouponIsHintedAndAFreeDrugConsultationGoesToTheOrders() throws Exception {
        userWithArchive("13100000004", "李四");
        TextView coupon = openForm("103", R.id.btn_image).findViewById(R.id.tv_coupon_amount);
        // For doctor 103 no coupon fits, and the coupon row says so in its hint rather than its
        // text.
        idle(() -> "暂无可用".contentEquals(coupon.getHint()));

        MakeOrderActivity drug = openForm("85", R.id.btn_drug);
        // The drug form hides the coupon row entirely.
        assertEquals(View.GONE, drug.findViewById(R.id.coupon_layout).getVisibility());
        archive(drug, "李四");
        submit(drug, "失眠");
        idle(drug::isFinishing);
        // A drug consultation finishes straight to the order list with type 2 instead of opening
        // checkout.
        assertEquals(2, started(drug, MyOrderListActivity.class).getIntExtra("type", 0));
    }

    /**
     * Returns the controller rather than the activity, so callers can pause and resume the screen
     * as if the user had left and come back.
     */
    private static ActivityController<OrderInfoActivity> checkout(Intent extras) throws Exception {
        ActivityController<OrderInfoActivity> c = Robolectric.buildActivity(OrderInfoActivity.class, extras).setup();
        TextView amount = c.get().findViewById(R.id.et_amount);
        // A visible, non-empty et_amount means the order has been fetched and shown.
        idle(() -> amount.isShown() && amount.length() > 0);
        return c;
    }

    /**
     * with 0 picks wechat_radio and any other value picks alipay_radio. The message is the toast
     * that must eventually appear.
     */
    private static void pay(OrderInfoActivity screen, int with, String message) throws Exception {
        screen.findViewById(with == 0 ? R.id.wechat_radio : R.id.alipay_radio).performClick();
        tap(screen, R.id.tv_btn_holdon);
        idle(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * An order stays unpaid until the test pays it; then checkout opens its detail.
     */
    @Test
    public void anOrderStaysUnpaidUntilTheTestPaysItThenItsDetailOpens() throws Exception {
        // order(...) creates a type-0 order for doctor 101 for this user's archive and returns its
        // number.
        String number = order(userWithArchive("13100000011", "周一"), "101", 0, "结节需要手术吗？");
        ActivityController<OrderInfoActivity> c = checkout(new Intent().putExtra("orderNumber", number).putExtra("orderType", 0));
        OrderInfoActivity screen = c.get();
        String shown = text(screen);
        // Checkout shows the service with the doctor's name, the 50.00 price, and the 24-hour
        // service time.
        assertTrue(shown, shown.contains("图文咨询-王建华") && shown.contains("50.00") && shown.contains("24小时"));

        pay(screen, 0, "微信支付失败");
        // Leaving and returning makes checkout check the payment again, which here is still open.
        c.pause().resume();
        idle(() -> "微信支付未完成，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Status 1 is the unpaid state the server still holds.
        assertEquals(1, status(number));

        // This overload of pay marks the order as paid on the server, not through the screen.
        pay(number);
        // On the next resume the check finds the order paid.
        c.pause().resume();
        // The screen finishes with RESULT_OK and opens OrderDetailActivity for the same number.
        idle(screen::isFinishing);
        assertEquals(number, started(screen, OrderDetailActivity.class).getStringExtra("orderNumber"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String me = UserLiveData.getInstance().getUserId();
        // A paySuccess event is stored for the signed-in user, with the doctor id 101 in extra1.
        assertTrue(EventManager.getInstance().getEventDatabase().eventDao().getAll().stream()
                .anyMatch(e -> "paySuccess".equals(e.rpId) && me.equals(e.userId) && "101".equals(e.extra1)));
    }

    /**
     * The huifu path opens an external cashier page, and the other payment paths answer with their
     * failure toasts.
     */
    @Test
    public void huifuAlipayOpensItsCashierAndTheSdksAndDrugOrdersAnswerUnpaid() throws Exception {
        String archive = userWithArchive("13100000012", "吴二");
        String huifu = order(archive, "102", 1, "需要调整药量吗？");
        // The stored JSON is turned back into an OrderModel, so this checkout gets a full model
        // under "order" instead of a number.
        OrderModel made = GsonConvert.fromJson(stored(huifu).toString(), OrderModel.class);
        OrderInfoActivity screen = checkout(new Intent().putExtra("order", made).putExtra("orderList", true)).get();
        screen.findViewById(R.id.alipay_radio).performClick();
        tap(screen, R.id.tv_btn_holdon);
        // The cashier is started asynchronously, so this waits for an activity to be started.
        idle(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, cashier.getAction());
        // The cashier is a VIEW intent whose URL ends with the server's huifu cashier path for
        // this order number.
        assertTrue(cashier.getDataString(), cashier.getDataString().endsWith("/butterfly/huifu/cashier?orderNumber=" + huifu));

        String direct = order(archive, "85", 0, "布洛芬和头孢能一起吃吗？");
        // Without orderType the screen takes the order's type from what it loads.
        OrderInfoActivity app = checkout(new Intent().putExtra("orderNumber", direct)).get();
        pay(app, 1, "支付宝支付失败");
        // An H5 drug order is opened by its number with type 5; the server answers with its own
        // fixture order.
        OrderInfoActivity drug = checkout(new Intent().putExtra("orderNumber", "YP202401010001")
                .putExtra("orderType", 5).putExtra("isH5DrugOrder", true)).get();
        String shown = text(drug);
        // The drug order shows its own title, the 128.00 amount, and a 6-hour time.
        assertTrue(shown, shown.contains("药品订单") && shown.contains("128.00") && shown.contains("6小时"));
        pay(drug, 1, "支付宝支付失败");
        // None of the attempts changed either order's stored state from unpaid.
        assertEquals(1, status(huifu));
        assertEquals(1, status(direct));
    }

    /**
     * A tap on pay before the order has loaded, or for an order that does not exist, pays nothing.
     */
    @Test
    public void aTapBeforeTheOrderHasLoadedOrForAnUnknownOrderPaysNothing() throws Exception {
        String number = order(userWithArchive("13100000013", "郑三"), "103", 0, "伤口红肿怎么办？");
        // Built without waiting, so the tap below happens before the order has loaded.
        OrderInfoActivity early = Robolectric.buildActivity(OrderInfoActivity.class, new Intent().putExtra("orderNumber", number)).setup().get();
        tap(early, R.id.tv_btn_holdon);
        OrderInfoActivity unknown = Robolectric.buildActivity(OrderInfoActivity.class, new Intent().putExtra("orderNumber", "NO-SUCH")).setup().get();
        // An unknown number is answered with a not-found toast.
        idle(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        tap(unknown, R.id.tv_btn_holdon);
        // Waits until the early screen has finished loading, showing the order's doctor, so any
        // late reaction to its tap would have happened.
        idle(() -> text(early).contains("张伟"));

        // The latest toast is still the not-found one, so neither tap produced a payment message.
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        // takeRequest with a zero timeout returns null once no request is left, so this drains
        // every recorded request and finds only order lookups.
        for (RecordedRequest r; (r = TestServer.SERVER.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
            assertTrue(r.getPath(), r.getPath().contains("/order/get?"));
        }
    }
}
