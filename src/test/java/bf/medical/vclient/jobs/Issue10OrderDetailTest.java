package bf.medical.vclient.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import bf.medical.vclient.R;
import bf.medical.vclient.SplashActivity;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.OrderModel;
import bf.medical.vclient.functions.MessageSendActivity;
import bf.medical.vclient.functions.PatientDocShowActivity;
import bf.medical.vclient.push.NotifyClickHandler;
import bf.medical.vclient.ui.order.MedicinesSuggestActivity;
import bf.medical.vclient.ui.order.OrderApplyRefundActivity;
import bf.medical.vclient.ui.order.OrderDetailActivity;
import bf.medical.vclient.ui.order.OrderInfoActivity;
import com.photoview.ex.ImagePagerActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 5 and 6: an order's detail, its refund and the doctor's medication advice. */
public class Issue10OrderDetailTest extends Issue10Test {

    private static OrderDetailActivity detail(Intent intent) throws Exception {
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TextView status = screen.findViewById(R.id.tv_status);
        idle(() -> status.length() > 0);
        return screen;
    }

    @Test
    public void anUnpaidOrderFromAPushIsShownThenCancelledAndDeleted() throws Exception {
        String archive = userWithArchive("13100000021", "冯一");
        String number = order(archive, "101", 0, "结节会恶变吗？");
        Intent push = NotifyClickHandler.getHandlerMessageIntent(RuntimeEnvironment.getApplication(),
                NotifyClickHandler.convertExtraToEntity("订单待支付", Map.of("type", "1", "orderNumber", number)));
        OrderDetailActivity screen = detail(push);
        String shown = text(screen);
        for (String part : new String[]{"待支付", "王建华", "冯一 男", "图文咨询(50.00元)", "结节会恶变吗？", "2张", number, "取消咨询", "立即支付"}) {
            assertTrue(part + " in\n" + shown, shown.contains(part));
        }

        screen.findViewById(R.id.tv_photo).performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertArrayEquals(PHOTOS.split(","), viewer.getStringArrayExtra("image_urls"));
        screen.findViewById(R.id.ll_docs).performClick();
        Intent docs = shadowOf(screen).getNextStartedActivity();
        assertEquals(PatientDocShowActivity.class.getName(), docs.getComponent().getClassName());
        assertEquals(archive, docs.getStringExtra("model"));
        screen.findViewById(R.id.tv_pay).performClick();
        Intent checkout = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(number, ((OrderModel) checkout.getSerializableExtra("order")).orderNumber);

        screen.findViewById(R.id.tv_finish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        idle(() -> text(screen).contains("已取消"));
        assertEquals(5, storedOrder(number).get("orderStatus").getAsInt());
        screen.findViewById(R.id.tv_finish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        idle(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(0, call("GET", "order/list/patient", null).get("totalCount").getAsInt());
    }

    @Test
    public void aPaidOrderIsRefundedForTheReasonPicked() throws Exception {
        String number = order(userWithArchive("13100000022", "陈二"), "102", 0, "甲减要终身服药吗？");
        pay(number);
        OrderDetailActivity screen = detail(new Intent().putExtra("orderNumber", number));
        assertTrue(text(screen).contains("待服务"));
        screen.findViewById(R.id.tv_refund).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(16, asked.requestCode);
        OrderApplyRefundActivity refund = Robolectric.buildActivity(OrderApplyRefundActivity.class, asked.intent).setup().get();
        String shown = text(refund);
        assertTrue(shown, shown.contains("陈二：甲减要终身服药吗？") && shown.contains("30.00元") && shown.contains("待服务"));

        refund.findViewById(R.id.btn_apply).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        refund.findViewById(R.id.tv_reason).performClick();
        idle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        find(root, NumberPicker.class).setValue(1);
        clickText(root, "确定");
        assertEquals("不想咨询了", ((TextView) refund.findViewById(R.id.tv_reason)).getText().toString());
        ((EditText) refund.findViewById(R.id.et_edit)).setText("已线下复诊");
        refund.findViewById(R.id.btn_apply).performClick();
        idle(refund::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
        assertEquals(7, storedOrder(number).get("orderStatus").getAsInt());

        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickText(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), label);
            }
        }
    }

    @Test
    public void anOrderInServiceFromALinkOpensTheChatAndTheDoctorsAdvice() throws Exception {
        String number = order(userWithArchive("13100000023", "褚三"), "103", 0, "伤口痒正常吗？");
        pay(number);
        serve(number, 3, null);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vclient://order?orderNumber=" + number))
                .setClass(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        OrderDetailActivity screen = detail(link);
        String shown = text(screen);
        assertTrue(shown, shown.contains("服务中") && shown.contains("继续咨询") && shown.contains("用药建议"));

        screen.findViewById(R.id.tv_pay).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageSendActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getExtras().toString(), chat.getExtras().toString().contains(number));
        screen.findViewById(R.id.tv_medicaladvice).performClick();
        Intent advice = shadowOf(screen).getNextStartedActivity();
        assertEquals(MedicinesSuggestActivity.class.getName(), advice.getComponent().getClassName());
        assertEquals(number, advice.getStringExtra("orderNo"));

        UserLiveData.getInstance().logout(1);
        OrderDetailActivity signedOut = Robolectric.buildActivity(OrderDetailActivity.class, link).setup().get();
        assertTrue(signedOut.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDoctorsAdviceIsShownPageByPage() throws Exception {
        String number = order(userWithArchive("13100000024", "卫四"), "101", 1, "术后吃什么药？");
        pay(number);
        StringBuilder advice = new StringBuilder("[");
        for (int i = 1; i <= 12; i++) {
            advice.append(i > 1 ? "," : "").append("{\"drugName\":\"左甲状腺素钠片").append(i)
                    .append("\",\"drugSpecification\":\"50μg*100片\",\"drugUsage\":\"每日一次，晨起空腹\",\"quantity\":\"1盒\"}");
        }
        serve(number, 4, advice.append("]").toString());

        MedicinesSuggestActivity screen = Robolectric.buildActivity(MedicinesSuggestActivity.class,
                new Intent().putExtra("orderNo", number)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        idle(() -> list.getAdapter().getItemCount() == 10 && text(list).contains("左甲状腺素钠片1"));
        assertTrue(text(list).contains("每日一次，晨起空腹"));
        ((SmartRefreshLayout) screen.findViewById(R.id.refreshlayout)).autoLoadMore();
        idle(() -> list.getAdapter().getItemCount() == 12);
        TestServer.clearRequests();

        assertTrue(Robolectric.buildActivity(MedicinesSuggestActivity.class, new Intent()).setup().get().isFinishing());
        RecordedRequest none = TestServer.SERVER.takeRequest(200, TimeUnit.MILLISECONDS);
        assertEquals(null, none);
    }
}
