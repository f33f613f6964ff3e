package bf.medical.vclient.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import bf.medical.vclient.R;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.adapter.OrderBQAdapter;
import bf.medical.vclient.bean.OrderModel;
import bf.medical.vclient.functions.MessageSendActivity;
import bf.medical.vclient.ui.order.MyOrderListActivity;
import bf.medical.vclient.ui.order.OrderApplyRefundActivity;
import bf.medical.vclient.ui.order.OrderDetailActivity;
import bf.medical.vclient.ui.order.OrderInfoActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: my orders, by the tabs the Me tab opens (type 1..4, or none for all). */
public class Issue10OrderListTest extends Issue10Test {

    private static MyOrderListActivity orders(Integer type, int rows) throws Exception {
        Intent intent = new Intent();
        if (type != null) {
            intent.putExtra("type", type);
        }
        MyOrderListActivity screen = Robolectric.buildActivity(MyOrderListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.ryview);
        idle(() -> rows(screen) == rows && !list.isLayoutRequested() && text(list).contains("王建华"));
        return screen;
    }

    private static int rows(MyOrderListActivity screen) {
        return ((OrderBQAdapter) ((RecyclerView) screen.findViewById(R.id.ryview)).getAdapter()).getData().size();
    }

    private static ShadowActivity.IntentForResult tap(MyOrderListActivity screen, int button) {
        RecyclerView list = screen.findViewById(R.id.ryview);
        View row = list.getChildAt(0);
        (button == 0 ? row : row.findViewById(button)).performClick();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void myOrdersAreListedByStatusAndEachRowOffersWhatItsStatusAllows() throws Exception {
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

        MyOrderListActivity all = orders(null, 10);
        ((SmartRefreshLayout) all.findViewById(R.id.refreshlayout)).autoLoadMore();
        idle(() -> rows(all) == 11);

        ShadowActivity.IntentForResult pay = tap(orders(1, 8), R.id.tv_pay);
        assertEquals(OrderInfoActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(18, pay.requestCode);

        MyOrderListActivity waiting = orders(2, 1);
        ShadowActivity.IntentForResult detail = tap(waiting, 0);
        assertEquals(OrderDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(paid, detail.intent.getStringExtra("orderNumber"));
        waiting.findViewById(R.id.ryview).findViewById(R.id.tv_refund).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        ShadowActivity.IntentForResult refund = shadowOf(waiting).getNextStartedActivityForResult();
        assertEquals(OrderApplyRefundActivity.class.getName(), refund.intent.getComponent().getClassName());
        assertEquals(paid, ((OrderModel) refund.intent.getSerializableExtra("model")).orderNumber);
        TestServer.clearRequests();
        int asked = TestServer.SERVER.getRequestCount();
        shadowOf(waiting).receiveResult(refund.intent, Activity.RESULT_OK, null);
        idle(() -> TestServer.SERVER.getRequestCount() > asked);
        assertTrue(TestServer.SERVER.takeRequest(1, TimeUnit.SECONDS).getPath().contains("orderStatus=2"));

        MyOrderListActivity inService = orders(3, 1);
        inService.findViewById(R.id.ryview).findViewById(R.id.tv_pay).performClick();
        Intent chat = shadowOf(inService).getNextStartedActivity();
        assertEquals(MessageSendActivity.class.getName(), chat.getComponent().getClassName());

        MyOrderListActivity finished = orders(4, 1);
        finished.findViewById(R.id.ryview).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        idle(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(finished));
        assertEquals(10, call("GET", "order/list/patient", null).get("totalCount").getAsInt());
    }
}
