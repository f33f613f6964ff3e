package bf.medical.vclient.jobs;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import bf.medical.vclient.StartTest;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.util.NoDoubleClickUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of issue 10 (orders, payment, refunds, coupons) share: the user's data made through
 * the backend stand-in, and waiting for its answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Issue10Test {

    @Before
    public void backend() throws Exception {
        TestServer.clearRequests();
    }

    /** Runs the main looper (and its clock, for animations and delays) until the condition holds. */
    static void idle(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    static String text(View view) {
        return StartTest.text(view);
    }

    static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /** Clicks the first row of the list that shows this text. */
    static void clickRow(ViewGroup list, String shown) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(shown)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row with " + shown + " in\n" + text(list));
    }

    /** The next tap on a button that drops repeated taps counts, whatever an earlier test tapped. */
    static void freshTap() {
        NoDoubleClickUtils.isDoubleClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A call to the stand-in (under /butterfly/ unless the path starts with /) as the signed-in user; its "result". */
    static JsonObject call(String method, String path, String json) throws Exception {
        String full = path.startsWith("/") ? path : "/butterfly/" + path;
        JsonObject res = JsonParser.parseString(TestServer.call(method, full, json)).getAsJsonObject();
        if (!"200".equals(res.get("errorCode").getAsString())) {
            throw new AssertionError(path + ": " + res);
        }
        return res.has("result") && res.get("result").isJsonObject() ? res.getAsJsonObject("result") : res;
    }

    /** Signs the phone's user in, with one patient archive (birthday from the ID card); its id. */
    static String userWithArchive(String phone, String name) throws Exception {
        TestServer.signIn(phone);
        call("POST", "v2/userPatientArchives/save", "{\"realName\":\"" + name + "\",\"idCard\":\"110101199003070011\"}");
        return call("GET", "v2/userPatientArchives/list", null).getAsJsonArray("result").get(0).getAsJsonObject().get("id").getAsString();
    }

    static final String PHOTOS = "https://img.medical-service.example/p/1.jpg,https://img.medical-service.example/p/2.jpg";

    /** An order the stand-in made for the user's archive (type 0 image, 1 voice); its number. */
    static String order(String archiveId, String doctorId, int type, String question) throws Exception {
        return call("POST", "order/save", "{\"archivesId\":\"" + archiveId + "\",\"userDoctorId\":\"" + doctorId
                + "\",\"orderType\":\"" + type + "\",\"consultationQuestion\":\"" + question
                + "\",\"currentSymptoms\":\"咽部不适\",\"medicationSituation\":\"无\",\"conditionPhoto\":\"" + PHOTOS
                + "\"}").get("orderNumber").getAsString();
    }

    static JsonObject storedOrder(String orderNumber) throws Exception {
        return call("GET", "order/get?orderNumber=" + orderNumber, null);
    }

    /** The doctor's side puts a paid order in service (3) or finishes it (4), with this advice. */
    static void serve(String orderNumber, int status, String adviceJson) throws Exception {
        call("POST", "/test/serve?orderNumber=" + orderNumber + "&orderStatus=" + status, adviceJson);
    }

    static void pay(String orderNumber) throws Exception {
        call("POST", "/test/pay?orderNumber=" + orderNumber, null);
    }
}
