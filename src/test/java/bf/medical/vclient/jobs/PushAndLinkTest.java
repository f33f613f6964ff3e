/*
 * Checks where notification clicks and vclient links lead, using AppSteps helpers to open screens,
 * take the next started one and run the splash. Each test starts in the state agreedBefore sets,
 * with no activities left open, and tearDown calls notAgreed. push builds the JSON payload that a
 * push click carries. clickRecorded looks for the click event in the app's event database.
 * mainUnderOrder checks the pair of screens the splash starts for an order.
 */
package bf.medical.vclient.jobs;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.util.List;

import bf.medical.vclient.ProApp;
import bf.medical.vclient.R;
import bf.medical.vclient.SplashActivity;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.fun.event.EventManager;
import bf.medical.vclient.functions.MessageActivity;
import bf.medical.vclient.functions.MessageSendActivity;
import bf.medical.vclient.push.PushNotifyActivity;
import bf.medical.vclient.ui.main.MainActivity;
import bf.medical.vclient.ui.order.OrderDetailActivity;
import bf.medical.vclient.ui.web.WebActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static bf.medical.vclient.jobs.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notification clicks and vclient links. */
@RunWith(RobolectricTestRunner.class)
public class PushAndLinkTest {

    /**
     * The Robolectric application, used below to send broadcasts, resolve links and reach
     * PushAgent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        agreedBefore();
        ProApp.getInstance().clearActivitys(); // no MainActivity left open by an earlier test
    }

    @After
    public void tearDown() {
        notAgreed();
    }

    /** A Umeng push: {msg_id, body{title}, extra{type, orderNumber, openUrl...}}. */
    private static String push(String msgId, String... extra) throws Exception {
        // The arguments are taken as key, value pairs, so an odd count throws at extra[i + 1]. For
        // example, push("m", "type", "1") gives
        // {"msg_id":"m","body":{"title":...},"extra":{"type":"1"}}.
        JSONObject ex = new JSONObject();
        for (int i = 0; i < extra.length; i += 2) {
            ex.put(extra[i], extra[i + 1]);
        }
        return new JSONObject().put("msg_id", msgId).put("body", new JSONObject().put("title", "蝶生健康")).put("extra", ex).toString();
    }

    private static boolean clickRecorded(String msgId) {
        // A click counts only when a stored event has rpId pushOpenClick and that message id as
        // extra1.
        return EventManager.getInstance().getEventDatabase().eventDao().getAll().stream()
                .anyMatch(e -> "pushOpenClick".equals(e.rpId) && msgId.equals(e.extra1));
    }

    private void rongClick() {
        // Sends the broadcast a Rong push click sends, limited to the app's package, for a group
        // conversation with the service target. Idling then lets the receiver and the screens it
        // starts run.
        app.sendBroadcast(new Intent("io.rong.push.intent.MESSAGE_CLICKED").setPackage(app.getPackageName())
                .putExtra("conversationType", "group").putExtra("targetId", "kf_group_10000"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Main first, then the order screen on top, showing the order. */
    private static void mainUnderOrder(List<Intent> started, String order) throws Exception {
        // The splash must start MainActivity first and the order screen second. The order screen
        // is then opened, and the test waits until it shows the order's number.
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(OrderDetailActivity.class.getName(), started.get(1).getComponent().getClassName());
        TextView number = open(OrderDetailActivity.class, started.get(1)).findViewById(R.id.tv_orderno);
        TestServer.idleUntil(() -> order.contentEquals(number.getText()));
    }

    @Test
    public void aVendorPushClickOpensTheOrderThroughTheSplashWithMainUnderIt() throws Exception {
        TestServer.signIn("13120000011");
        String order = order();
        // The vendor click screen reads the push from its "body" extra. It must finish and record
        // the click before the splash routes to the order.
        PushNotifyActivity click = open(PushNotifyActivity.class,
                new Intent().putExtra("body", push("um-12-1", "type", "1", "orderNumber", order)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(click.isFinishing() && clickRecorded("um-12-1"));
        mainUnderOrder(splash(next(SplashActivity.class)), order);
    }

    @Test
    public void pushClicksWithTheAppRunningOpenTheArticleOrTheChatAndAPushWithoutItsOrderOpensTheSplash() throws Exception {
        TestServer.signIn("13120000012");
        open(MainActivity.class, new Intent());
        open(PushNotifyActivity.class, new Intent().putExtra("body", push("um-12-2", "type", "2",
                "openUrl", "https://view.medclient.example/article/7", "eventUid", "e7", "eventType", "3")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent article = next(WebActivity.class);
        assertEquals("https://view.medclient.example/article/7", article.getStringExtra("url"));
        assertEquals("openArciclePushClick", article.getStringExtra("extra_key"));

        // Umeng's own channel: the handler UPushManager set launches the app, then routes the push
        UMessage noOrder = new UMessage(new JSONObject(push("um-12-3", "type", "1")));
        // Calls the click handler the app set on PushAgent, as Umeng's own channel would.
        PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, noOrder);
        next(SplashActivity.class); // type 1 without an order number
        next(SplashActivity.class); // the launcher
        // The click is recorded even though the push has no order number.
        assertTrue(clickRecorded("um-12-3"));

        rongClick(); // signed in: the receiver leaves it to the kit, which opens the chat
        // While signed in, the Rong click opens the chat with the broadcast's targetId.
        assertEquals("kf_group_10000", next(MessageSendActivity.class).getStringExtra("targetId"));
    }

    @Test
    public void signedOutARongPushClickAndTheMessageBoxOpenTheSplash() {
        // logout(1) leaves no signed-in user, so the Rong click and the message box both send the
        // user to the splash, and the message box finishes.
        UserLiveData.getInstance().logout(1);
        rongClick();
        next(SplashActivity.class);
        MessageActivity messages = open(MessageActivity.class, new Intent());
        next(SplashActivity.class);
        assertTrue(messages.isFinishing());
    }

    @Test
    public void aVclientLinkOpensTheSplashThenMainWithTheOrderOnTop() throws Exception {
        TestServer.signIn("13120000013");
        String order = order();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vclient://order?orderNumber=" + order));
        // Resolves the bare link as the system would. Its handler must be SplashActivity, which
        // then starts Main and passes the link's data on to the order screen.
        String handler = app.getPackageManager().resolveActivity(link, 0).activityInfo.name;
        assertEquals(SplashActivity.class.getName(), handler);
        List<Intent> started = splash(link.setClassName(app, handler));
        assertEquals(link.getData(), started.get(1).getData());
        mainUnderOrder(started, order);
    }
}
