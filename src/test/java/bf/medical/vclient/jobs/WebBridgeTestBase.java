package bf.medical.vclient.jobs;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.WebView;

import java.util.Arrays;

import bf.medical.vclient.TestServer;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.ui.web.JS2Android;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/** A page's side of a WebView: its js2android bridge, called on a JavaBridge thread. */
abstract class WebBridgeTestBase {

    static final String WX_PAY = json("{'payChannel':'wxPay','payType':'1','appid':'wx5a1b2c3d4e5f6a7b','partnerid':'1900000109',"
            + "'prepayid':'wx201','noncestr':'n1','timestamp':'1700000000','package':'Sign=WXPay','sign':'s1'}");

    /**
     * One thread per test: JUnit builds a new instance for each test, and a HandlerThread cannot
     * be started twice.
     */
    private final HandlerThread bridgeThread = new HandlerThread("JavaBridge");
    ShadowWebView page;
    JS2Android bridge;

    @Before
    public void startBridgeThread() throws Exception {
        TestServer.clearRequests();
        // Every test starts signed out.
        UserLiveData.getInstance().logout(0);
        bridgeThread.start();
    }

    @After
    public void stopBridgeThread() {
        // Lets work already posted to the bridge thread finish before it stops.
        bridgeThread.quitSafely();
    }

    /** JSON written with ' for ". */
    static String json(String text) {
        // "{'a':'b'}" becomes {"a":"b"}; no value may therefore hold an apostrophe.
        return text.replace('\'', '"');
    }

    /** The user answers the system's permission prompt that the activity raised last: its request code. */
    static int answer(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Zeros are PERMISSION_GRANTED; a grant is also recorded on the application, so later
        // permission checks pass too.
        int[] results = new int[asked.requestedPermissions.length];
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        return asked.requestCode;
    }

    void pageIn(WebView webView) {
        page = shadowOf(webView);
        bridge = (JS2Android) page.getJavascriptInterface("js2android");
    }

    /** A page's call runs on the WebView's JavaBridge thread (it has a looper of its own). */
    void onBridgeThread(Runnable call) {
        new Handler(bridgeThread.getLooper()).post(call);
        // Runs the posted call on the bridge thread before returning.
        shadowOf(bridgeThread.getLooper()).idle();
    }

    /** The same, then the main looper runs what the call posted to it. */
    void fromPage(Runnable call) {
        onBridgeThread(call);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
