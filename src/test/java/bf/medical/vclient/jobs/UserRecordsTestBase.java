package bf.medical.vclient.jobs;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import bf.medical.vclient.*;
import bf.medical.vclient.ui.main.*;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the Me tab and health archive tests share: records made in the backend stand-in, the app's
 * start, the stand-ins' dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UserRecordsTestBase {

    /**
     * archive() searches only this first page, so it finds an archive only among the user's first
     * 100.
     */
    static final String LIST = "v2/userPatientArchives/list?pageSize=100";
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetRequests() throws Exception {
        // Each test sees only the requests it made itself.
        TestServer.clearRequests();
        // FileProvider keeps its roots from the first test of the JVM; each test has new folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is read with access forced and get(null).
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The stand-in's "result" for a request of the signed-in user. */
    static JsonElement result(String method, String path, String json) throws Exception {
        // Paths are given without the "/butterfly/" prefix, which is added here.
        JsonObject res = JsonParser.parseString(TestServer.call(method, "/butterfly/" + path, json)).getAsJsonObject();
        // Any errorCode but the text "200" fails the test with the path and the whole answer, so
        // callers only ever see results of successful calls.
        if (!"200".equals(res.get("errorCode").getAsString())) {
            throw new AssertionError(path + ": " + res);
        }
        return res.get("result");
    }

    static JsonElement get(String path) throws Exception {
        return result("GET", path, null);
    }

    /** A member of the stand-in's record, as text. */
    static String field(JsonElement record, String key) {
        return record.getAsJsonObject().get(key).getAsString();
    }

    /**
     * Formats in the JVM's default time zone, so the same millis can give a different day
     * elsewhere; "0" gives 1970-01-01 where that zone is UTC.
     */
    static String day(String millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(millis)));
    }

    /** A new archive (its ID card number gives sex and birthday); its id. */
    static String archive(String name, String idCard) throws Exception {
        // name and idCard go into the JSON as they are, so neither may hold a quote or a
        // backslash.
        result("POST", "v2/userPatientArchives/save", "{\"realName\":\"" + name + "\",\"idCard\":\"" + idCard + "\"}");
        // The id is looked up by ID card number in the list; with two archives on one number, the
        // first listed wins.
        for (JsonElement a : get(LIST).getAsJsonArray()) {
            if (idCard.equals(field(a, "idCard"))) {
                return field(a, "id");
            }
        }
        throw new AssertionError(idCard);
    }

    /** A new, unpaid picture consultation with doctor 101 (body: more JSON members); its number. */
    static String order(String archiveId, String body) throws Exception {
        // body is pasted after archivesId, so it is empty or starts with a comma, e.g.
        // ",\"x\":\"1\"".
        return field(result("POST", "order/save", "{\"orderType\":\"0\",\"userDoctorId\":\"101\",\"archivesId\":\""
                + archiveId + "\"" + body + "}"), "orderNumber");
    }

    static void pay(String orderNumber) throws Exception {
        TestServer.call("POST", "/test/pay?orderNumber=" + orderNumber, null);
    }

    /** A small real JPEG on the device's storage; its path. */
    static String photo(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        // DCIM may not exist yet on a fresh device folder.
        f.getParentFile().mkdirs();
        // ImageIO writes a real 120×80 JPEG, so decoders in the app accept it.
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getPath();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        TestServer.idleUntil(done);
    }

    <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    Intent intent(Class<?> screen) {
        return new Intent(app, screen);
    }

    /** The next screen started (by any activity), asserting its class. */
    Intent next(Class<?> screen) {
        // Each call takes the next start off the application's queue, so two calls see two
        // different starts; none left gives a null and the test fails.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> shown(Activity screen, int listId) {
        // The caller's T must match the adapter's item type; the cast is not checked.
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) screen.findViewById(listId)).getAdapter()).getData();
    }

    static View row(Activity screen, int listId, int position) {
        // Runs the main looper first so the list has laid out its rows; a position with no bound
        // row gives no holder.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) screen.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The visible text of a view, one line per TextView. */
    static String text(View root) {
        StringBuilder out = new StringBuilder();
        for (TextView t : views(root, TextView.class)) {
            // Hidden and empty TextViews are skipped; lines come in depth-first tree order.
            if (t.isShown() && t.getText().length() > 0) {
                out.append(t.getText()).append('\n');
            }
        }
        return out.toString();
    }

    static String dialogText() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the TextView showing this text. */
    static void tap(View root, String text) {
        for (TextView t : views(root, TextView.class)) {
            // The whole text must match; the first match in tree order is tapped.
            if (text.contentEquals(t.getText())) {
                t.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** On the last picker dialog (PickerView stand-in): each column swiped to a value, then "确定". */
    static void pick(int... values) throws Exception {
        List<NumberPicker> columns = new ArrayList<>();
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Cleared on each poll so a dialog seen half-built leaves no stale columns.
            columns.clear();
            if (d != null && d.isShowing()) {
                columns.addAll(views(d.getWindow().getDecorView(), NumberPicker.class));
            }
            return !columns.isEmpty();
        });
        // The true flag notifies the picker's listener as a real swipe would; setValue would not.
        Method swipe = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        swipe.setAccessible(true);
        // More values than columns fails; fewer leave the later columns as they were.
        for (int i = 0; i < values.length; i++) {
            swipe.invoke(columns.get(i), values[i], true);
        }
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    private static <V> List<V> views(View v, Class<V> type) {
        List<V> out = new ArrayList<>();
        // A match ends the descent: views of the type nested inside a matching view are not
        // collected.
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return out;
    }

    /** TestServer.idleUntil, with the clock moving on (the refresh layouts load after an animation). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        TestServer.idleUntil(() -> {
            // Each poll moves the clock on 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    /** The app from its launcher (agreeing on a first start) to MainActivity's Me tab; the tab's view. */
    View startOnMyTab() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        open(SplashActivity.class, launcher);
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The agreement appears only on a first start, so a later start goes straight on.
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(R.id.tv_sure).performClick();
        }
        // Three seconds of clock pass before MainActivity must be the next start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = open(MainActivity.class, next(MainActivity.class));
        click(main, R.id.tv_tab_my);
        // Lets the tab switch attach the fragment and create its view.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabMyFragment) {
                return f.requireView();
            }
        }
        throw new AssertionError("no Me tab");
    }
}
