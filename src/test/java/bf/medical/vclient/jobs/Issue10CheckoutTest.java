package bf.medical.vclient.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import bf.medical.vclient.R;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.OrderModel;
import bf.medical.vclient.fun.event.EventManager;
import bf.medical.vclient.ui.order.MyOrderListActivity;
import bf.medical.vclient.ui.order.OrderDetailActivity;
import bf.medical.vclient.ui.order.OrderInfoActivity;
import bf.medical.vclient.util.GsonConvert;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the checkout, which can't take money here; only the test's own call pays. */
public class Issue10CheckoutTest extends Issue10Test {

    private static ActivityController<OrderInfoActivity> checkout(Intent extras) throws Exception {
        ActivityController<OrderInfoActivity> c = Robolectric.buildActivity(OrderInfoActivity.class, extras).setup();
        TextView amount = c.get().findViewById(R.id.et_amount);
        idle(() -> amount.isShown() && amount.length() > 0);
        return c;
    }

    /** Taps "pay" with WeChat (0) or Alipay (1) and waits for the app's message. */
    private static String pay(OrderInfoActivity screen, int with, String message) throws Exception {
        screen.findViewById(with == 0 ? R.id.wechat_radio : R.id.alipay_radio).performClick();
        freshTap();
        screen.findViewById(R.id.tv_btn_holdon).performClick();
        idle(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        return message;
    }

    @Test
    public void anOrderStaysUnpaidUntilTheTestPaysItThenItsDetailOpens() throws Exception {
        String number = order(userWithArchive("13100000011", "周一"), "101", 0, "甲状腺结节需要手术吗？");
        ActivityController<OrderInfoActivity> c = checkout(new Intent().putExtra("orderNumber", number).putExtra("orderType", 0));
        OrderInfoActivity screen = c.get();
        String shown = text(screen);
        assertTrue(shown, shown.contains("图文咨询-王建华") && shown.contains("50.00") && shown.contains("24小时"));

        pay(screen, 0, "微信支付失败");
        c.pause().resume();
        idle(() -> "微信支付未完成，请重试".equals(ShadowToast.getTextOfLatestToast()));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && !loading.isShowing());
        assertEquals(1, storedOrder(number).get("orderStatus").getAsInt());

        pay(number);
        c.pause().resume();
        idle(screen::isFinishing);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(number, detail.getStringExtra("orderNumber"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String me = UserLiveData.getInstance().getUserId();
        assertTrue(EventManager.getInstance().getEventDatabase().eventDao().getAll().stream()
                .anyMatch(e -> "paySuccess".equals(e.rpId) && me.equals(e.userId) && "101".equals(e.extra1)));
    }

    @Test
    public void huifuAlipayOpensItsCashierAndTheSdksAndDrugOrdersAnswerUnpaid() throws Exception {
        String archive = userWithArchive("13100000012", "吴二");
        String huifu = order(archive, "102", 1, "需要调整药量吗？");
        OrderModel made = GsonConvert.fromJson(storedOrder(huifu).toString(), OrderModel.class);
        OrderInfoActivity screen = checkout(new Intent().putExtra("order", made).putExtra("orderList", true)).get();
        screen.findViewById(R.id.alipay_radio).performClick();
        freshTap();
        screen.findViewById(R.id.tv_btn_holdon).performClick();
        idle(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, cashier.getAction());
        assertTrue(cashier.getDataString(), cashier.getDataString().endsWith("/butterfly/huifu/cashier?orderNumber=" + huifu));

        String direct = order(archive, "85", 0, "布洛芬和头孢能一起吃吗？");
        OrderInfoActivity app = checkout(new Intent().putExtra("orderNumber", direct)).get();
        pay(app, 1, "支付宝支付失败");
        pay(app, 0, "微信支付失败");

        OrderInfoActivity drug = checkout(new Intent().putExtra("orderNumber", "YP202401010001")
                .putExtra("orderType", 5).putExtra("isH5DrugOrder", true)).get();
        String shown = text(drug);
        assertTrue(shown, shown.contains("药品订单") && shown.contains("128.00") && shown.contains("6小时"));
        pay(drug, 1, "支付宝支付失败");
        assertEquals(1, storedOrder(huifu).get("orderStatus").getAsInt());
        assertEquals(1, storedOrder(direct).get("orderStatus").getAsInt());

        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyOrderListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("type", 0));
    }

    @Test
    public void aTapBeforeTheOrderHasLoadedOrForAnUnknownOrderPaysNothing() throws Exception {
        String number = order(userWithArchive("13100000013", "郑三"), "103", 0, "伤口红肿怎么办？");
        OrderInfoActivity early = Robolectric.buildActivity(OrderInfoActivity.class,
                new Intent().putExtra("orderNumber", number)).setup().get();
        freshTap();
        early.findViewById(R.id.tv_btn_holdon).performClick();
        OrderInfoActivity unknown = Robolectric.buildActivity(OrderInfoActivity.class,
                new Intent().putExtra("orderNumber", "NO-SUCH-ORDER")).setup().get();
        idle(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        freshTap();
        unknown.findViewById(R.id.tv_btn_holdon).performClick();
        idle(() -> text(early).contains("张伟"));

        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        for (RecordedRequest r; (r = TestServer.SERVER.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
            assertTrue(r.getPath(), r.getPath().contains("/order/get?"));
        }
    }
}
