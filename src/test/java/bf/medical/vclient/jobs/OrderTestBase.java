package bf.medical.vclient.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import bf.medical.vclient.R;
import bf.medical.vclient.StartTest;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.util.NoDoubleClickUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the order and coupon tests share: the user's data, made through the backend stand-in, and waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class OrderTestBase {

    static final String PHOTOS = "https://img.medical-service.example/p/1.jpg,https://img.medical-service.example/p/2.jpg";

    @Before
    public void backend() throws Exception {
        TestServer.clearRequests();
    }

    /** Runs the main looper, and its clock (animations, delays), until the condition holds. */
    static void idle(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Waits until the screen's pull-to-refresh has settled: it takes no new load while it animates. */
    static void settle(Activity screen) throws InterruptedException {
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshlayout);
        idle(() -> refresh.getState() == RefreshState.None);
    }

    static String text(Object screen) {
        return StartTest.text(screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen);
    }

    /** Clicks the view (id; 0: the row itself) in the first row of the list that shows this text. */
    static void clickRow(ViewGroup list, String shown, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row).contains(shown)) {
                (id == 0 ? row : row.findViewById(id)).performClick();
                return;
            }
        }
        throw new AssertionError("no row with " + shown + " in\n" + text(list));
    }

    /** The screen this one started last, which must be of this class. */
    static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps a button that drops repeated taps, whatever an earlier test tapped (the looper stays put). */
    static void tap(Activity screen, int button) {
        NoDoubleClickUtils.isDoubleClick(0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        screen.findViewById(button).performClick();
    }

    /** A call to the stand-in as the signed-in user (under /butterfly/ unless the path starts with /). */
    static JsonObject call(String method, String path, String json) throws Exception {
        String answer = TestServer.call(method, path.startsWith("/") ? path : "/butterfly/" + path, json);
        JsonObject res = JsonParser.parseString(answer).getAsJsonObject();
        assertEquals(answer, "200", res.get("errorCode").getAsString());
        return res.has("result") && res.get("result").isJsonObject() ? res.getAsJsonObject("result") : res;
    }

    /** Signs the phone's user in, with one patient archive; its id. */
    static String userWithArchive(String phone, String name) throws Exception {
        TestServer.signIn(phone);
        call("POST", "v2/userPatientArchives/save", "{\"realName\":\"" + name + "\",\"idCard\":\"110101199003070011\"}");
        return call("GET", "v2/userPatientArchives/list", null).getAsJsonArray("result").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** An order (type 0 image, 1 voice) with two photos, made by the stand-in; its number. */
    static String order(String archiveId, String doctorId, int type, String question) throws Exception {
        return call("POST", "order/save", "{\"archivesId\":\"" + archiveId + "\",\"userDoctorId\":\"" + doctorId
                + "\",\"orderType\":\"" + type + "\",\"consultationQuestion\":\"" + question
                + "\",\"conditionPhoto\":\"" + PHOTOS + "\"}").get("orderNumber").getAsString();
    }

    static JsonObject stored(String orderNumber) throws Exception {
        return call("GET", "order/get?orderNumber=" + orderNumber, null);
    }

    static int status(String orderNumber) throws Exception {
        return stored(orderNumber).get("orderStatus").getAsInt();
    }

    static void pay(String orderNumber) throws Exception {
        call("POST", "/test/pay?orderNumber=" + orderNumber, null);
    }

    /** The doctor's side puts a paid order in service (3) or finishes it (4), with this advice. */
    static void serve(String orderNumber, int status, String adviceJson) throws Exception {
        call("POST", "/test/serve?orderNumber=" + orderNumber + "&orderStatus=" + status, adviceJson);
    }
}
