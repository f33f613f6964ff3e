/*
 * Drives the app's first launch end to end under Robolectric. firstStart clears the saved privacy
 * flag so every test begins as a first start. launch opens the splash from a launcher intent and
 * returns the agreement dialog, and each test then agrees, backs out or refuses. show and text
 * flatten a view tree into its visible text, and the home-tab test also polls that text while
 * answers arrive from the backend behind TestServer.
 */
package bf.medical.vclient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.security.Permission;
import java.time.Duration;

import bf.medical.vclient.ui.main.MainActivity;
import com.zenlevio.toolslib.tools.SharedPreferencesUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app from its launcher, against the backend stand-in, as a user sees it: ProApp,
 * the splash with the privacy agreement on a first start, then the home tab. Each screen's text
 * is printed (mvn -q test -Dtest=StartTest shows the start).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Context app;

    @Before
    public void firstStart() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server is shared by the whole test JVM, so requests recorded by earlier tests are
        // dropped first.
        TestServer.clearRequests();
        // the preferences object outlives Robolectric's reset (a static in SharedPreferencesUtils)
        SharedPreferencesUtils.getInstance(app).saveBoolean(SplashActivity.PRIVACY, false);
    }

    /** The visible text of a screen, one line per TextView. */
    public static String show(String screen, View view) {
        String text = text(view);
        System.out.println("== " + screen + "\n" + text);
        return text;
    }

    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /**
     * Walks depth-first, so lines come out in layout order. A view that is not VISIBLE is skipped
     * together with its whole subtree, and a TextView with empty text adds no line. Buttons and
     * edit fields are TextViews too, so their text is listed as well.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private Dialog launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        // setup() takes the splash through create, start and resume before the latest dialog is
        // read.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        show("SplashActivity", splash.getWindow().getDecorView());
        Dialog agreement = ShadowDialog.getLatestDialog();
        // This holds only while the privacy flag is false, which firstStart ensures.
        assertNotNull("a first start asks for the privacy agreement", agreement);
        show("ApplyAgreementDialog", agreement.getWindow().getDecorView());
        return agreement;
    }

    @Test
    public void agreeingReachesTheHomeTabWithTheBackendsDoctors() throws Exception {
        launch().findViewById(R.id.tv_sure).performClick();
        // Advances the main looper's clock by 3 s and runs the tasks that come due, so a delayed
        // start of the next screen has happened before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records a started activity but does not launch it, so MainActivity is built
        // here from the recorded intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View home = main.getWindow().getDecorView();
        // The list arrives on OkHttp's threads. This polls the visible text for up to 30 s and
        // idles the main looper between checks.
        TestServer.idleUntil(() -> text(home).contains("王建华"));
        String text = show("MainActivity: home tab", home);
        assertTrue(text, text.contains("李敏") && text.contains("张伟"));
    }

    @Test
    public void leavingTheSplashDuringItsWaitOpensNothing() {
        // With the agreement already given, the splash shows no dialog and takes its waiting path.
        SharedPreferencesUtils.getInstance(app).saveBoolean(SplashActivity.PRIVACY, true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        // The splash is destroyed before its wait is run out, so the null below shows that nothing
        // is started once the screen is gone.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("removal")
    public void refusingEndsTheApp() {
        View refuse = launch().findViewById(R.id.tv_cancel);
        // Starts at -1, so the last assert proves that checkExit ran with status 0.
        int[] exitStatus = {-1};
        // the app ends its process with System.exit: caught here, so the test JVM lives on
        SecurityManager previous = System.getSecurityManager();
        // The empty checkPermission lets every other check pass, including the restore of the
        // previous manager in the finally block.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            refuse.performClick();
        } finally {
            System.setSecurityManager(previous);
        }
        // Robolectric's process shadow records a kill of the test's own pid.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(0, exitStatus[0]);
    }
}
