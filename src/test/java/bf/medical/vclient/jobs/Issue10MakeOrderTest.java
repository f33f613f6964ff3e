package bf.medical.vclient.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import bf.medical.vclient.R;
import bf.medical.vclient.bean.OrderModel;
import bf.medical.vclient.functions.PatientDocListActivity;
import bf.medical.vclient.ui.doctor.DoctorDetailActivity;
import bf.medical.vclient.ui.my.CouponSelectActivity;
import bf.medical.vclient.ui.order.MakeOrderActivity;
import bf.medical.vclient.ui.order.MyOrderListActivity;
import bf.medical.vclient.ui.order.OrderInfoActivity;
import com.google.gson.JsonObject;
import com.multi_image_selector.MultiImageSelectorActivity;
import com.photoview.ex.ImagePagerActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the consultation form, from the doctor's page to the order the stand-in makes. */
public class Issue10MakeOrderTest extends Issue10Test {

    /** Opens the form as the doctor's page does with this button; the notice is read. */
    private static MakeOrderActivity openForm(String doctorId, int button) throws Exception {
        DoctorDetailActivity doctor = Robolectric.buildActivity(DoctorDetailActivity.class,
                new Intent().putExtra("doctorId", doctorId)).setup().get();
        idle(() -> doctor.findViewById(button).hasOnClickListeners());
        doctor.findViewById(button).performClick();
        MakeOrderActivity form = Robolectric.buildActivity(MakeOrderActivity.class,
                shadowOf(doctor).getNextStartedActivity()).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.sure).performClick();
        return form;
    }

    /** Picks an entry on the screen the form opened for a result, and hands the result back. */
    private static void pick(MakeOrderActivity form, Class<? extends Activity> screen, int list, String shown) throws Exception {
        ShadowActivity.IntentForResult opened = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(screen.getName(), opened.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(screen, opened.intent).setup().get();
        RecyclerView rows = picker.findViewById(list);
        idle(() -> text(rows).contains(shown));
        clickRow(rows, shown);
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(opened.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks photos as the image selector hands them back. */
    static void addPhotos(MakeOrderActivity form, String... paths) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView pics = form.findViewById(R.id.ry_pics);
        idle(() -> !pics.hasPendingAdapterUpdates() && !pics.isLayoutRequested());
        pics.getChildAt(pics.getChildCount() - 1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult selector = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>(java.util.Arrays.asList(paths));
        shadowOf(form).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
    }

    static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    private static void describe(MakeOrderActivity form, String symptoms, String medication, String question) {
        ((EditText) form.findViewById(R.id.et_current_like)).setText(symptoms);
        ((EditText) form.findViewById(R.id.et_current_medic)).setText(medication);
        ((EditText) form.findViewById(R.id.et_current_problem)).setText(question);
    }

    @Test
    public void theFormBecomesAnOrderWithItsPhotoAndCoupon() throws Exception {
        userWithArchive("13100000001", "赵一");
        MakeOrderActivity form = openForm("101", R.id.btn_image);

        form.findViewById(R.id.layout_info).performClick();
        pick(form, PatientDocListActivity.class, R.id.refv_content, "赵一");
        form.findViewById(R.id.coupon_layout).performClick();
        pick(form, CouponSelectActivity.class, R.id.recyclerview, "福卡定额");
        addPhotos(form, photo("throat.png"));
        describe(form, "咽痛三天", "未用药", "需要做甲状腺B超吗？");
        String filled = text(form);
        assertTrue(filled, filled.contains("赵一") && filled.contains("-￥ 20"));

        freshTap();
        form.findViewById(R.id.tv_submit).performClick();
        idle(form::isFinishing);
        Intent checkout = shadowOf(form).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), checkout.getComponent().getClassName());
        OrderModel order = (OrderModel) checkout.getSerializableExtra("order");
        JsonObject stored = storedOrder(order.orderNumber);
        assertEquals(3000, stored.get("payAmount").getAsInt());
        assertEquals(2000, stored.get("discountAmount").getAsInt());
        assertEquals("需要做甲状腺B超吗？", stored.get("consultationQuestion").getAsString());
        assertTrue(stored.toString(), stored.get("conditionPhoto").getAsString().matches("http://.*/butterfly/files/.*\\.png"));
    }

    @Test
    public void withoutADoctorTheFormClosesAndAnEmptyFieldIsNamed() throws Exception {
        MakeOrderActivity none = Robolectric.buildActivity(MakeOrderActivity.class, new Intent()).setup().get();
        assertTrue(none.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        userWithArchive("13100000002", "钱二");
        MakeOrderActivity form = openForm("101", R.id.btn_voice);
        describe(form, "咽痛", "未用药", "需要复查吗？");
        assertEquals("请输入选择问诊人", submitted(form));
        form.findViewById(R.id.layout_info).performClick();
        pick(form, PatientDocListActivity.class, R.id.refv_content, "钱二");
        describe(form, " ", "未用药", "需要复查吗？");
        assertEquals("请输入目前症状", submitted(form));
        describe(form, "咽痛", "未用药", "需要复查吗？");
        assertEquals("请输入意向时间段", submitted(form));
        assertEquals(0, call("GET", "order/list/patient", null).get("totalCount").getAsInt());
    }

    private static String submitted(MakeOrderActivity form) {
        freshTap();
        form.findViewById(R.id.tv_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void photosAreViewedAndRemovedAndOneThatCantBeCompressedStopsTheSubmission() throws Exception {
        userWithArchive("13100000003", "孙三");
        MakeOrderActivity form = openForm("102", R.id.btn_image);
        form.findViewById(R.id.layout_info).performClick();
        pick(form, PatientDocListActivity.class, R.id.refv_content, "孙三");
        String a = photo("a.png");
        String b = photo("b.png");
        addPhotos(form, a, b);
        RecyclerView pics = form.findViewById(R.id.ry_pics);
        idle(() -> pics.getChildCount() == 3);

        pics.getChildAt(1).performClick();
        Intent viewer = shadowOf(form).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertArrayEquals(new String[]{a, b}, viewer.getStringArrayExtra("image_urls"));
        assertEquals(1, viewer.getIntExtra("image_index", -1));
        pics.getChildAt(0).findViewById(R.id.iv_clear).performClick();
        idle(() -> pics.getChildCount() == 2);

        addPhotos(form, new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.png").getPath());
        describe(form, "咽痛", "未用药", "需要复查吗？");
        submitted(form);
        idle(() -> "图片处理失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
    }

    @Test
    public void noUsableCouponIsHintedAndTheFreeDrugConsultationWaitsForService() throws Exception {
        userWithArchive("13100000004", "李四");
        MakeOrderActivity image = openForm("103", R.id.btn_image);
        TextView amount = image.findViewById(R.id.tv_coupon_amount);
        idle(() -> "暂无可用".contentEquals(amount.getHint()));

        MakeOrderActivity drug = openForm("85", R.id.btn_drug);
        assertEquals(View.GONE, drug.findViewById(R.id.coupon_layout).getVisibility());
        drug.findViewById(R.id.layout_info).performClick();
        pick(drug, PatientDocListActivity.class, R.id.refv_content, "李四");
        describe(drug, "失眠", "阿普唑仑", "能和降压药同服吗？");
        submitted(drug);
        idle(drug::isFinishing);
        Intent list = shadowOf(drug).getNextStartedActivity();
        assertEquals(MyOrderListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("type", 0));
    }
}
