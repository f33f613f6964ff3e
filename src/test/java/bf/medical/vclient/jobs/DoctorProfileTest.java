/*
 * Tests the doctor profile (DoctorDetailActivity) and the doctor picker. The file also holds the
 * static helpers DoctorCareTest imports. Screens are read by flattening their visible TextViews
 * into text, which waitFor polls while advancing the main looper, and which tapRow uses to find a
 * list row. The screen-opening helpers build an activity from an intent and check which screen a
 * tap started. tap works around ButterKnife's click debouncer. forgetConsent clears the stored
 * privacy consent after each test, because the launch test depends on it.
 */
package bf.medical.vclient.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import bf.medical.vclient.R;
import bf.medical.vclient.SplashActivity;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.db.model.EventEntity;
import bf.medical.vclient.fun.event.EventManager;
import bf.medical.vclient.ui.doctor.DoctorDetailActivity;
import bf.medical.vclient.ui.doctor.DoctorSelectActivity;
import bf.medical.vclient.ui.login.LoginDescActivity;
import bf.medical.vclient.ui.main.MainActivity;
import bf.medical.vclient.ui.my.PatientThanksActivity;
import bf.medical.vclient.ui.order.MakeOrderActivity;
import bf.medical.vclient.ui.web.WebActivity;
import butterknife.internal.DebouncingOnClickListener;
import com.zenlevio.toolslib.tools.SharedPreferencesUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A doctor's profile and picking a doctor for a web page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DoctorProfileTest {

    @Before
    public void setUp() throws Exception {
        // Without this, requests from earlier tests would still be queued on the server.
        TestServer.clearRequests();
    }

    /** The consent of the app's start outlives the test in SharedPreferencesUtils' cache: forget it. */
    @After
    public void forgetConsent() {
        // Saves false under SplashActivity.PRIVACY, so a later start may show the privacy
        // agreement again; the launch test accepts it when it appears.
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).saveBoolean(SplashActivity.PRIVACY, false);
    }

    // ---- shared with the team and care tests

    /** The visible text of a screen, one line per TextView. */
    static String text(Activity a) {
        // Starts from the window's decor view, so dialogs in other windows are not included.
        StringBuilder out = new StringBuilder();
        collect(a.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible view ends the walk for its whole subtree, so content inside a GONE layout
        // never shows up in the text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing, not even a blank line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Runs the app (and its clock: the refresh layouts animate) until the screen shows these. */
    static String waitFor(Activity a, String... shown) throws InterruptedException {
        // Each poll advances the main looper's clock by 100 ms, so delayed posts and animations
        // move on, and then the screen's text is read again.
        TestServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Arrays.stream(shown).allMatch(text(a)::contains);
        });
        // Returns the text as it is once everything asked for is shown, for further checks by the
        // caller.
        return text(a);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass points any intent at this screen, so both a new Intent and one taken from
        // getNextStartedActivity work. setup runs the activity up to resumed.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The screen the tap opened, checked by class. */
    static Intent next(Activity a, Class<?> screen) {
        // getNextStartedActivity removes the intent from the queue, so each call checks the next
        // screen started.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * A tap on a view bound by ButterKnife's @OnClick: its debouncer turns clicks back on from a
     * posted runnable, which Robolectric drops when a test ends first (all later clicks stay off).
     */
    static void tap(View view) throws ReflectiveOperationException {
        // The field is static on DebouncingOnClickListener, hence null as the target of
        // setBoolean. Setting it before every click means each tap is accepted.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        view.performClick();
    }

    /** Taps the profile's link to its n-th team. */
    static void tapTeam(DoctorDetailActivity detail, int n) {
        // The spans are read from the team TextView's Spanned text, and the n-th one is clicked
        // directly.
        TextView teams = detail.findViewById(R.id.tv_team);
        ((Spanned) teams.getText()).getSpans(0, teams.length(), ClickableSpan.class)[n].onClick(teams);
    }

    /** Taps the row of the list that shows this text. */
    static void tapRow(Activity a, int list, String shown) {
        // Only the attached children are searched, so the row must already be laid out; the first
        // row whose text contains the string is clicked.
        RecyclerView rv = a.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            collect(rv.getChildAt(i), row);
            if (row.toString().contains(shown)) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when no row on screen shows the text.
        throw new AssertionError("no row shows " + shown);
    }

    /** A new archive (patient) of the signed-in user, in the stand-in. */
    static void archive(String name, String idCard) throws Exception {
        // The name and idCard are placed into the JSON body as given.
        TestServer.call("POST", "/butterfly/v2/userPatientArchives/save",
                "{\"realName\":\"" + name + "\",\"idCard\":\"" + idCard + "\"}");
    }

    // ---- tests

    @Test
    public void profileFromTheWebBridgeOpensEachServiceThanksAndMember() throws Exception {
        // The profile is opened with an aiOrderNo, as the web bridge does, and must pass it on to
        // the form.
        TestServer.signIn("13090000011");
        DoctorDetailActivity detail = open(DoctorDetailActivity.class,
                new Intent().putExtra("doctorId", "101").putExtra("aiOrderNo", "AI-9"));
        // Waits for both the doctor and the team, which load separately.
        String shown = waitFor(detail, "王建华", "甲状腺术后随访团队");
        assertTrue(shown, shown.contains("甲状腺外科  主任医师") && shown.contains("50元/次") && shown.contains("80元/次"));
        // Opening the profile records a oneDoctorClick event carrying the doctor's id as the
        // latest event.
        List<EventEntity> events = EventManager.getInstance().getEventDatabase().eventDao().getAll();
        EventEntity last = events.get(events.size() - 1);
        assertEquals("oneDoctorClick", last.rpId);
        assertEquals("101", last.extra1);

        detail.findViewById(R.id.btn_image).performClick();
        // The image button opens the form with type 0, the loaded DoctorModel, and the aiOrderNo
        // passed through.
        Intent order = next(detail, MakeOrderActivity.class);
        assertEquals(0, order.getIntExtra("type", -1));
        assertEquals("王建华", ((DoctorModel) order.getSerializableExtra("model")).realName);
        assertEquals("AI-9", order.getStringExtra("aiOrderNo"));
        detail.findViewById(R.id.btn_voice).performClick();
        // The voice button opens the same form with type 1.
        assertEquals(1, next(detail, MakeOrderActivity.class).getIntExtra("type", -1));
        detail.findViewById(R.id.btn_thanks).performClick();
        // Thanks are opened with the DoctorModel under "doctor".
        assertEquals("101", ((DoctorModel) next(detail, PatientThanksActivity.class).getSerializableExtra("doctor")).userId);
        detail.findViewById(R.id.tv_member).performClick();
        // The member link opens a WebActivity titled as the member centre.
        assertEquals("会员中心", next(detail, WebActivity.class).getStringExtra("title"));
    }

    @Test
    public void pickingADoctorReturnsTheRow() throws Exception {
        // A picked doctor comes back to the caller.
        TestServer.signIn("13090000012");
        // Adds doctor 103 to the user's doctors, so the picker lists them.
        TestServer.call("POST", "/butterfly/userPatientDoctor/save", "{\"userDoctorId\":\"103\"}");
        DoctorSelectActivity select = open(DoctorSelectActivity.class, new Intent());
        waitFor(select, "张伟");

        tapRow(select, R.id.recyclerview, "张伟");
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The picker finishes with RESULT_OK and the tapped DoctorModel under "result".
        assertEquals("103", ((DoctorModel) shadowOf(select).getResultIntent().getSerializableExtra("result")).userId);
    }

    // ---- rules

    @Test
    public void platformDoctorOffersDrugConsultAndClosedServicesOnlyTellSo() throws Exception {
        // Doctor 85 offers only the drug consultation, and a closed service only says so.
        TestServer.signIn("13090000013");
        DoctorDetailActivity detail = open(DoctorDetailActivity.class,
                new Intent().putExtra("doctorId", "85").putExtra("drugConsult", "D-1"));
        // The profile of doctor 85 shows its pharmacist role and no image consultation.
        String shown = waitFor(detail, "平台药师");
        assertFalse(shown, shown.contains("图文咨询"));
        detail.findViewById(R.id.btn_drug).performClick();
        Intent drug = next(detail, MakeOrderActivity.class);
        // The drug button opens the form with type 5 and passes drugConsult through.
        assertEquals(5, drug.getIntExtra("type", -1));
        assertEquals("D-1", drug.getStringExtra("drugConsult"));

        // 张伟 gives no voice consult
        detail = open(DoctorDetailActivity.class, new Intent().putExtra("doctorId", "103"));
        // A service the doctor has not opened is labelled as not opened on the profile.
        assertTrue(waitFor(detail, "张伟").contains("未开通"));
        // Tapping it shows a toast and starts nothing.
        detail.findViewById(R.id.btn_voice).performClick();
        assertEquals("服务未开通", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        // neither an id nor a model: nothing to show
        assertTrue(open(DoctorDetailActivity.class, new Intent()).isFinishing());
    }

    /**
     * Tapping the home page's doctor row opens the profile when signed in, and the login screen
     * after logout.
     */
    @Test
    public void homeDoctorRowOpensTheProfileWhenSignedInElseTheLogin() throws Exception {
        // The signed-in user gets doctor 102 as their doctor, so the home list has a row for them.
        TestServer.signIn("13090000014");
        TestServer.call("POST", "/butterfly/userPatientDoctor/save", "{\"userDoctorId\":\"102\"}");
        // Started as the launcher would start the app.
        open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        if (ShadowDialog.getLatestDialog() != null) { // the privacy agreement of a first start
            // Accepting the agreement lets the splash screen go on.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        }
        // Three seconds of looper time let the splash screen's delayed start of the main screen
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The main screen is read from the application's queue of started activities.
        MainActivity main = open(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(main, "李敏");

        // The row of doctor 102 on the home list.
        tapRow(main, R.id.ryview, "李敏");
        DoctorDetailActivity detail = open(DoctorDetailActivity.class, next(main, DoctorDetailActivity.class));
        assertTrue(waitFor(detail, "甲状腺诊疗团队").contains("内分泌科  副主任医师")); // the teams come after the profile

        // After logging out, the same row must lead to the login screen instead.
        UserLiveData.getInstance().logout(1);
        tapRow(main, R.id.ryview, "李敏");
        next(main, LoginDescActivity.class);
    }
}
