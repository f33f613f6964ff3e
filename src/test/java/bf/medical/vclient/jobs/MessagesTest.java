/*
 * Robolectric tests cover the message box, the paged system messages and their deletion, the order
 * conversations, and the customer-service room. The per-test setup and teardown switch the stored
 * agreement on and off through AppSteps. Each test seeds orders and IM messages through TestServer
 * and AppSteps, and opens activities directly or from the launcher. It then idles until the
 * background loads settle before it checks views, toasts, server state and started intents. The
 * helpers rows, delete, held, inputBar, chat and assertServiceRoom are shared by several tests.
 */
package bf.medical.vclient.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import bf.medical.vclient.ProApp;
import bf.medical.vclient.R;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.functions.MessageActivity;
import bf.medical.vclient.functions.MessageDetailActivity;
import bf.medical.vclient.functions.MessageNoSendActivity;
import bf.medical.vclient.functions.MessageSendActivity;
import bf.medical.vclient.provider.im.IMManager;
import bf.medical.vclient.provider.im.msg.ThankMessage;
import bf.medical.vclient.provider.im.ui.MyConversationFragment;
import bf.medical.vclient.ui.main.MainActivity;
import bf.medical.vclient.ui.my.PatientThanksActivity;
import bf.medical.vclient.ui.order.OrderDetailActivity;
import bf.medical.vclient.ui.web.JS2Android;
import bf.medical.vclient.ui.web.WebActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static bf.medical.vclient.StartTest.show;
import static bf.medical.vclient.StartTest.text;
import static bf.medical.vclient.jobs.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The message box, system messages, conversations and customer service. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * The target id of the customer-service group. It is used both to seed that room and to check
     * the intents that open it.
     */
    private static final String KEFU = "kf_group_10000";

    @Before
    public void setUp() throws Exception {
        // Every test starts as a user who has already agreed; tearDown clears that again after
        // each test.
        agreedBefore();
    }

    @After
    public void tearDown() {
        notAgreed();
    }

    /** The app's start from its launcher (the splash connects the IM): its main screen. */
    private static MainActivity start() {
        // The launcher intent goes through splash, and the first intent it returns is opened as
        // the main screen.
        return open(MainActivity.class, splash(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get(0));
    }

    @Test
    public void theMeTabsChatIconShowsConversationsAndTheSystemMessages() throws Exception {
        signIn("13120000001");
        String order = order(); // the stand-in tells of it: 订单待支付
        incoming(order, "101", "您好，请描述一下症状");
        incoming(KEFU, "kefu_10000", "有什么可以帮您");
        MainActivity main = start();

        main.findViewById(R.id.tv_tab_my).performClick();
        // The Me tab builds its views on demand, so the test waits until the badge exists before
        // it reads it.
        TestServer.idleUntil(() -> main.findViewById(R.id.view_chat_badge) != null);
        assertEquals("1", text(main.findViewById(R.id.view_chat_badge)).trim()); // the service room's not counted
        main.findViewById(R.id.iv_chat).performClick();
        MessageActivity messages = open(MessageActivity.class, next(MessageActivity.class));
        View screen = messages.getWindow().getDecorView();
        // The system-message preview comes from the server, so the test waits for its text before
        // checking the conversation list.
        TestServer.idleUntil(() -> text(screen).contains("订单待支付"));
        String shown = show("MessageActivity", screen);
        assertTrue(shown, shown.contains("您好，请描述一下症状") && shown.contains(order) && !shown.contains("有什么可以帮您"));
        assertEquals(View.VISIBLE, messages.findViewById(R.id.view_dot).getVisibility());

        ((View) find(screen, "您好，请描述一下症状").getParent().getParent()).performClick(); // its row
        assertEquals(order, next(MessageSendActivity.class).getStringExtra("targetId"));
    }

    private static int rows(MessageDetailActivity detail) {
        // Counts the adapter's data, not the child views, so rows that are not yet laid out still
        // count.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.refv_content)).getAdapter()).getData().size();
    }

    @Test
    public void systemMessagesArePagedMarkedReadAndOpenTheirOrder() throws Exception {
        TestServer.signIn("13120000002");
        String last = null;
        // Six orders are created and the first five paid, giving 11 system messages: a first page
        // of 10 and one more from load-more. last holds the sixth, unpaid order.
        for (int i = 0; i < 6; i++) {
            last = order();
            if (i < 5) {
                pay(last); // 6 × 订单待支付, 5 × 支付成功
            }
        }
        MessageActivity messages = open(MessageActivity.class, new Intent());
        TestServer.idleUntil(() -> messages.findViewById(R.id.view_dot).getVisibility() == View.VISIBLE);
        messages.findViewById(R.id.ly_sys_msg).performClick();
        // The detail screen is started for a result; the intent is kept so that its result can be
        // delivered back later.
        Intent opened = shadowOf(messages).getNextStartedActivityForResult().intent;

        MessageDetailActivity detail = open(MessageDetailActivity.class, opened);
        until(() -> rows(detail) == 10);
        SmartRefreshLayout refresh = detail.findViewById(R.id.refreshlayout);
        until(() -> refresh.getState() == RefreshState.None); // a load-more is ignored while the refresh ends
        refresh.autoLoadMore();
        until(() -> rows(detail) == 11);
        show("MessageDetailActivity", detail.getWindow().getDecorView());
        // The detail screen sets RESULT_OK once it has marked the messages read, after which the
        // server's unread count is 0.
        TestServer.idleUntil(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        assertEquals(0, get("/butterfly/userMessage/unread").get("unReadCount").getAsInt());

        ((RecyclerView) detail.findViewById(R.id.refv_content)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(last, next(OrderDetailActivity.class).getStringExtra("orderNumber"));
        // Handing RESULT_OK back to the message box hides its unread dot.
        shadowOf(messages).receiveResult(opened, Activity.RESULT_OK, null);
        assertEquals(View.GONE, messages.findViewById(R.id.view_dot).getVisibility());
    }

    /** Long press on the first row, or a tap on 全部删除; then 确认. */
    private static void delete(MessageDetailActivity detail, boolean all) throws Exception {
        RecyclerView list = detail.findViewById(R.id.refv_content);
        // Single deletion needs the first row to be laid out before it can be long-pressed;
        // deleting all needs no row.
        until(() -> all || list.findViewHolderForAdapterPosition(0) != null);
        if (all) {
            detail.findViewById(R.id.tv_right).performClick();
        } else {
            list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        }
        // Both paths show the same confirmation dialog, and its sure button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
    }

    private static int held() throws Exception {
        // Reads the server's first page of up to 10 messages; the deletion test keeps fewer than
        // that, so the size is the full count.
        return get("/butterfly/userMessage/list?currentPage=1&pageSize=10").getAsJsonArray("data").size();
    }

    @Test
    public void systemMessagesAreDeletedOneOrAllAndOneGoneMeanwhileStays() throws Exception {
        TestServer.signIn("13120000003");
        order();
        order();
        MessageDetailActivity detail = open(MessageDetailActivity.class, new Intent());
        until(() -> rows(detail) == 2);
        delete(detail, false);
        until(() -> rows(detail) == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, held());

        // The server list is emptied while the screen still shows its row, so the next deletion
        // fails with the toast and the row stays.
        TestServer.call("POST", "/butterfly/userMessage/delete/all", null); // from another device
        delete(detail, false);
        until(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(detail));

        // A new order adds a message on the server; deleting all must empty both the list and the
        // server.
        order();
        delete(detail, true);
        until(() -> rows(detail) == 0);
        assertEquals(0, held());
    }

    private static RongExtension inputBar(FragmentActivity chat) {
        // The conversation fragment in the container owns the input bar.
        return ((MyConversationFragment) chat.getSupportFragmentManager().findFragmentById(R.id.container)).getRongExtension();
    }

    /** The conversation screen, once its title is the doctor's name (the order was read). */
    private static MessageSendActivity chat(Intent intent) throws Exception {
        MessageSendActivity chat = open(MessageSendActivity.class, intent);
        TextView title = chat.findViewById(R.id.tv_title);
        // The title becomes the doctor's name only after the order is read, which also decides
        // whether input is allowed.
        TestServer.idleUntil(() -> "王建华".contentEquals(title.getText()));
        return chat;
    }

    @Test
    public void anOrdersConversationShowsTheChatSendsAndOffersTheThankLetter() throws Exception {
        String me = signIn("13120000004").userId;
        String order = order();
        pay(order);
        // This test endpoint moves the paid order into service, which is what makes the detail
        // button offer 继续咨询.
        TestServer.call("POST", "/test/serve?orderNumber=" + order, null); // the doctor takes it up: 服务中
        incoming(order, "101", "服药后有什么反应吗？");
        incoming(order, "101", new ThankMessage("thank", "101", me, "感谢医生的耐心解答", null));

        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("orderNumber", order));
        TextView button = detail.findViewById(R.id.tv_pay);
        TestServer.idleUntil(() -> "继续咨询".contentEquals(button.getText()));
        button.performClick();
        MessageSendActivity chat = chat(next(MessageSendActivity.class));
        String shown = show("MessageSendActivity", chat.getWindow().getDecorView());
        assertTrue(shown, shown.contains("服药后有什么反应吗？") && shown.contains("感谢医生的耐心解答"));

        RongExtension bar = inputBar(chat);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.getInputPanel().getEditText().setText("吃药后有点头晕");
        find(bar, "发送").performClick();
        // The sent text must be the latest message in the group's history.
        List<Message> history = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, order);
        assertEquals("吃药后有点头晕", ((TextMessage) history.get(history.size() - 1).getContent()).getContent());

        // The + button opens the plugin panel, where the voice call and the thank-letter entries
        // appear.
        find(bar, "+").performClick();
        assertTrue(find(bar, "语音通话").isShown());
        find(bar, "感谢信").performClick();
        // The thank-letter screen receives the doctor as a serializable DoctorModel whose userId
        // is the sender of the seeded messages.
        assertEquals("101", ((DoctorModel) next(PatientThanksActivity.class).getSerializableExtra("doctor")).userId);
    }

    @Test
    public void aConversationByUriBeforeTheDoctorStartsIsReadOnly() throws Exception {
        signIn("13120000005");
        String order = order();
        pay(order); // 待服务
        // The conversation is opened by a rong URI with the target in its query. Because the order
        // is paid but not yet started, the input bar is hidden and the thank letter is not
        // offered.
        MessageSendActivity chat = chat(new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://bf.medical.vclient/conversation/group?title=问诊&targetId=" + order)));
        assertEquals(View.GONE, inputBar(chat).getVisibility());
        assertNull(find(inputBar(chat), "感谢信"));
    }

    @Test
    public void theReadOnlyConversationOpensWithItsExtras() throws Exception {
        signIn("13120000006");
        String order = order();
        incoming(order, "101", "请按时复诊");
        // The read-only screen takes targetId, title and type as plain extras and shows the stored
        // history with that title.
        MessageNoSendActivity history = open(MessageNoSendActivity.class, new Intent()
                .putExtra("targetId", order).putExtra("title", "历史咨询").putExtra("type", "group"));
        until(() -> text(history.getWindow().getDecorView()).contains("请按时复诊"));
        assertTrue(show("MessageNoSendActivity", history.getWindow().getDecorView()).contains("历史咨询"));
    }

    private static void assertServiceRoom(Intent intent) {
        // Every route to customer service must start MessageSendActivity for the KEFU room titled
        // 在线客服.
        assertEquals(MessageSendActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(KEFU, intent.getStringExtra("targetId"));
        assertEquals("在线客服", intent.getStringExtra("title"));
    }

    @Test
    public void customerServiceOpensFromTheWebBridgeTheHomeTabAndTheMeTab() throws Exception {
        signIn("13120000007");
        incoming(KEFU, "kefu_10000", "您好，这里是在线客服");

        WebActivity web = open(WebActivity.class, new Intent().putExtra("url", "https://view.medclient.example/gzh/index.html"));
        // The bridge object is the one registered on the WebView under js2android, so calling it
        // acts as the page's own call would.
        JS2Android bridge = (JS2Android) shadowOf((WebView) web.findViewById(R.id.wv)).getJavascriptInterface("js2android");
        bridge.customerService(); // the page's call: the room comes from v2/kefu/getKefuInfo
        // The room is fetched before the screen starts; the test waits until ProApp holds it.
        TestServer.idleUntil(() -> ProApp.getInstance().customerService != null);
        // next(null) accepts any started screen; assertServiceRoom then checks which one it is.
        assertServiceRoom(next(null));

        MainActivity main = start();
        TextView unread = main.findViewById(R.id.tv_im_subtitle);
        // The seeded service message makes the home tab show that new messages are waiting.
        TestServer.idleUntil(() -> "·新消息".contentEquals(unread.getText()));
        main.findViewById(R.id.rl_im_service).performClick();
        Intent room = next(null);
        assertServiceRoom(room);
        MessageSendActivity chat = open(MessageSendActivity.class, room); // no order to read: input at once
        assertTrue(text(chat.getWindow().getDecorView()).contains("在线客服"));
        // Opening the room clears the service unread count, and with no order to read the input
        // bar is shown at once.
        assertEquals(0, IMManager.getInstance().getServiceUnReadCount());
        assertEquals(View.VISIBLE, inputBar(chat).getVisibility());
        assertNull(find(inputBar(chat), "感谢信"));

        main.findViewById(R.id.tv_tab_my).performClick();
        TestServer.idleUntil(() -> main.findViewById(R.id.tv_assistant) != null);
        main.findViewById(R.id.tv_assistant).performClick();
        assertServiceRoom(next(null));
    }
}
