package bf.medical.vclient.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import bf.medical.vclient.ProApp;
import bf.medical.vclient.SplashActivity;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.bean.UserInfoModel;
import bf.medical.vclient.provider.im.IMManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenlevio.toolslib.tools.SharedPreferencesUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the messages, push and services tests share: the app's start, the IM and orders made through the backend stand-in. */
final class AppSteps {

    private AppSteps() {
    }

    /** A user who agreed to the privacy terms before: ProApp starts the IM and push platforms. */
    static void agreedBefore() throws Exception {
        // Only requests sent from this start are seen by later asserts.
        TestServer.clearRequests();
        // Written before initPlatform runs, so the start finds the agreement.
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).saveBoolean(SplashActivity.PRIVACY, true);
        ProApp.getInstance().initPlatform();
    }

    /** The agreement lives on in SharedPreferencesUtils' static preferences: taken back for the next test. */
    static void notAgreed() {
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).saveBoolean(SplashActivity.PRIVACY, false);
    }

    /** Signed in as the login screen does it: the user kept, the IM connected with the user's token. */
    static UserInfoModel signIn(String phone) throws IOException {
        UserInfoModel user = TestServer.signIn(phone);
        // The token comes from the sign-in answer, as the login screen takes it.
        IMManager.getInstance().connect(user.getRongCloudToken());
        return user;
    }

    /** What the IM cloud delivers to the signed-in user. */
    static void incoming(String group, String sender, Object message) {
        // A String is wrapped in a TextMessage; anything else must be a MessageContent or the cast
        // throws.
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.GROUP, group, sender,
                message instanceof String ? TextMessage.obtain((String) message) : (MessageContent) message);
    }

    /** Runs the splash started by this intent to its end (2 s): the screens it started, in order. */
    static List<Intent> splash(Intent intent) {
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // 3 s covers the 2 s splash delay with some margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<Intent> started = new ArrayList<>();
        // Each call takes one intent off the queue, so the loop ends when none are left.
        for (Intent next = next(null); next != null; next = next(null)) {
            started.add(0, next); // Robolectric hands the last started first
        }
        return started;
    }

    /** The next screen the app started; of this class, when a class is given. */
    static Intent next(Class<? extends Activity> screen) {
        // Null when nothing else was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (screen != null) {
            assertEquals(screen.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start, resume and visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the app's clock run (animations, delays) until the condition holds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        TestServer.idleUntil(() -> {
            // Each poll moves the main looper 100 ms on, so posted delays and animations can fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The first view under root that shows this text. */
    static View find(View root, String text) {
        // Depth first, parent before children; text must not be null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // A plain view has no children and ends the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The stand-in's answer to a GET of the signed-in user: its result. */
    static JsonObject get(String path) throws IOException {
        return JsonParser.parseString(TestServer.call("GET", path, null)).getAsJsonObject().getAsJsonObject("result");
    }

    /** A new image-consult order of the signed-in user (patient 赵六) with doctor 王建华 (101): its number. */
    static String order() throws IOException {
        // The order needs an archive id, so the patient is saved before the list is read.
        TestServer.call("POST", "/butterfly/v2/userPatientArchives/save", "{\"realName\":\"赵六\",\"idCard\":\"110101199001011234\"}");
        String id = JsonParser.parseString(TestServer.call("GET", "/butterfly/v2/userPatientArchives/list", null))
                .getAsJsonObject().getAsJsonArray("result").get(0).getAsJsonObject().get("id").getAsString();
        String order = TestServer.call("POST", "/butterfly/order/save",
                "{\"orderType\":\"0\",\"userDoctorId\":\"101\",\"archivesId\":\"" + id + "\"}");
        return JsonParser.parseString(order).getAsJsonObject().getAsJsonObject("result").get("orderNumber").getAsString();
    }

    static void pay(String orderNumber) throws IOException {
        // Pays through the server's test route, with no payment screen.
        TestServer.call("POST", "/test/pay?orderNumber=" + orderNumber, null);
    }
}
