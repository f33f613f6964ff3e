package bf.medical.vclient;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend of the tests: the backend stand-in (stubs/backend), started once for the test JVM,
 * behind a MockWebServer that records each request and answers from the stand-in, unless a test
 * queued a canned answer with {@link #enqueue}. The app's backend setting points at it before
 * HttpIp is read: tests touch this class first (ProApp's start reads no HttpIp before consent).
 */
public final class TestServer {

    public static final MockWebServer SERVER = new MockWebServer();
    public static final BackendServer BACKEND;
    private static final Queue<MockResponse> CANNED = new ConcurrentLinkedQueue<>();

    static {
        try {
            BACKEND = BackendServer.start(0, "stubs/backend/seed.json");
            SERVER.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    MockResponse canned = CANNED.poll();
                    return canned != null ? canned : forward(request);
                }
            });
            SERVER.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("vclient.backend", SERVER.url("/butterfly").toString());
    }

    private TestServer() {
    }

    /**
     * The answer to the next request, instead of the stand-in's.
     */
    public static void enqueue(MockResponse response) {
        CANNED.add(response);
    }

    /**
     * Forgets the requests recorded so far, so that takeRequest gives the test's own next one.
     */
    public static void clearRequests() throws InterruptedException {
        while (SERVER.takeRequest(0, TimeUnit.SECONDS) != null) {
            // drop it
        }
    }

    private static MockResponse forward(RecordedRequest request) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + BACKEND.port()
                    + request.getPath()).openConnection();
            c.setRequestMethod(request.getMethod());
            for (String name : request.getHeaders().names()) {
                c.setRequestProperty(name, request.getHeader(name));
            }
            Buffer body = request.getBody().clone();
            if (body.size() > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.readByteArray());
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(out);
            }
            MockResponse response = new MockResponse().setResponseCode(c.getResponseCode())
                    .setBody(new Buffer().write(out.toByteArray()));
            if (c.getContentType() != null) {
                response.setHeader("Content-Type", c.getContentType());
            }
            return response;
        } catch (IOException e) {
            return new MockResponse().setResponseCode(502).setBody(e.toString());
        }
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
