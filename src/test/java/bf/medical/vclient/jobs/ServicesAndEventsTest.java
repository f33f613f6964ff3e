/*
 * Starts the app's services, the call receiver and the splash as the system would, and checks what
 * they do. The first test runs the assist and foreground services, gives a fake incoming call,
 * sends the receiver a broadcast and restarts the alarm service. The second records screen events
 * without the privacy agreement, then accepts it at the next splash and finds the upload to the
 * test server. tearDown resets the agreement with notAgreed.
 */
package bf.medical.vclient.jobs;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bf.medical.vclient.R;
import bf.medical.vclient.SplashActivity;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.fun.event.EventManager;
import bf.medical.vclient.service.AlarmService;
import bf.medical.vclient.service.AssistService;
import bf.medical.vclient.service.ForeService;
import bf.medical.vclient.service.OpenBroadcastReceiver;
import bf.medical.vclient.ui.main.MainActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The services and the call receiver (nothing in the app starts them or
 * sends it a broadcast: they are started as the manifest lets the system start them); event upload.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesAndEventsTest {

    /**
     * The Robolectric application, used for its shadow, system services and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppSteps.notAgreed();
    }

    @Test
    public void theServicesRunAndAnIncomingCallBringsTheAppForward() {
        // AssistService is created first and registered for bindService, so a bind to it gets this
        // instance's binder. The later check that it stopped its foreground state depends on that.
        AssistService assist = Robolectric.buildService(AssistService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AssistService.class),
                new ComponentName(app, AssistService.class), assist.onBind(null)); // what the system binds
        // Start flags 0 and start id 1.
        ForeService service = Robolectric.buildService(ForeService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The foreground notification's text and its content intent, which must open MainActivity.
        assertEquals("蝶生健康服务开启中", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(shadowOf(assist).isForegroundStopped()); // the shared notification goes again

        // an incoming call (what ForeService's call listener does): MainActivity's task forward, E_GoPublish  posted
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        List<String> posted = new ArrayList<>();
        Observer<String> observer = posted::add;
        // The key, trailing space included, must match the one posted exactly, or the observer
        // receives nothing.
        LiveEventBus.get("E_GoPublish ", String.class).observeForever(observer);
        // instance is read after create(), which is expected to have set it. Idling then delivers
        // the post before the observer is removed.
        ForeService.instance.openCall();
        shadowOf(Looper.getMainLooper()).idle();
        LiveEventBus.get("E_GoPublish ", String.class).removeObserver(observer);
        // Exactly one post, "voip_call", is expected.
        assertEquals(Collections.singletonList("voip_call"), posted);

        app.sendBroadcast(new Intent().setClass(app, OpenBroadcastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver gets an explicit broadcast, and no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity()); // no call screen: the call stand-in has no session

        AlarmService alarm = Robolectric.buildService(AlarmService.class).create().get();
        Intent notify = new Intent(app, AlarmService.class).putExtra("KEY_NOTIFY", "remind");
        // START_STICKY is returned both for a notify intent and for the null intent the system
        // passes on a restart, and the service does not stop itself.
        assertEquals(Service.START_STICKY, alarm.onStartCommand(notify, 0, 1));
        assertEquals(Service.START_STICKY, alarm.onStartCommand(null, 0, 2)); // the system restarting it
        assertFalse(shadowOf(alarm).isStoppedBySelf());
    }

    private static int stored() {
        // Counts every stored event row. Zero means all of them were uploaded and deleted.
        return EventManager.getInstance().getEventDatabase().eventDao().getAll().size();
    }

    @Test
    public void eventsOfTheScreensAreUploadedAtTheNextStartAfterTheAgreementAndDeleted() throws Exception {
        TestServer.clearRequests();
        // Resets the agreement first, so the splash below shows the agreement dialog.
        AppSteps.notAgreed();
        TestServer.signIn("13120000031");
        MainActivity main = AppSteps.open(MainActivity.class, new Intent().putExtra(MainActivity.EXTRA_SELECT_TAB, MainActivity.TAB_MY));
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the banner adds at least one event row, so the count is not 0.
        main.findViewById(R.id.iv_banner).performClick(); // the Me tab's banner: myPage1V1OpenClick
        int recorded = stored();
        assertNotEquals(0, recorded);

        // the next start: before the privacy agreement nothing is recorded or sent
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals(recorded, stored());
        agreement.findViewById(R.id.tv_sure).performClick();
        // After acceptance the rows are uploaded and deleted, which brings the count to 0.
        TestServer.idleUntil(() -> stored() == 0); // the stand-in took them: the rows are deleted
        // takeRequest with no timeout waits for each next request. Other requests are skipped
        // until the report upload arrives.
        RecordedRequest upload = TestServer.SERVER.takeRequest();
        while (!upload.getPath().endsWith("/v2/buriedpoint/report")) {
            upload = TestServer.SERVER.takeRequest();
        }
        String body = upload.getBody().readUtf8();
        // The upload holds both the banner event and the restart event.
        assertTrue(body, body.contains("\"rpId\":\"myPage1V1OpenClick\"") && body.contains("\"rpId\":\"reStartApp\""));
    }
}
