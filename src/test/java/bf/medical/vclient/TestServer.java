package bf.medical.vclient;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import bf.medical.vclient.util.Utils;
import okhttp3.mockwebserver.MockWebServer;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * One MockWebServer for the test JVM; the app's backend setting points at it before HttpIp is
 * read.
 */
public final class TestServer {

    public static final MockWebServer SERVER = new MockWebServer();

    static {
        try {
            SERVER.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("vclient.backend", SERVER.url("/butterfly").toString());
    }

    private TestServer() {
    }

    /**
     * What ProApp does first at start, until ProApp is in the build.
     */
    public static void initApp() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper until the condition holds (the answers come from OkHttp's threads).
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
