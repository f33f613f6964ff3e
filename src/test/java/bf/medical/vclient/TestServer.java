package bf.medical.vclient;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.UserInfoModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.util.GsonConvert;
import com.google.gson.reflect.TypeToken;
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

    /** The last SMS code the stand-in printed for each phone (its console stands in for SMS). */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();

    static {
        // System.out is wrapped so that each printed line can be read. The backend prints SMS
        // codes to the console, and smsCode reads them from here. This is set before the backend
        // starts, so its first code is seen.
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new FilterOutputStream(console) {
            private final StringBuilder line = new StringBuilder();

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                see(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len); // whole, so that a UTF-8 character reaches the console in one piece
                for (int i = off; i < off + len; i++) {
                    see(b[i]);
                }
            }

            // Collects one line at a time. At '\n', an "[SMS] phone P code N" line stores N for P,
            // and a later code for the same phone replaces the earlier one. Bytes are appended as
            // chars, so non-ASCII text in a line comes out garbled; the pattern only needs ASCII.
            private void see(int b) {
                if (b == '\n') {
                    Matcher m = Pattern.compile("\\[SMS] phone (\\S+) code (\\d+)").matcher(line);
                    if (m.find()) {
                        SMS.put(m.group(1), m.group(2));
                    }
                    line.setLength(0);
                } else {
                    line.append((char) b);
                }
            }
        }, true));
        try {
            // Port 0; the port actually used is read back with BACKEND.port().
            BACKEND = BackendServer.start(0, "stubs/backend/seed.json");
            SERVER.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // A canned answer is used once, in queue order, by whichever request comes
                    // next. Without one, the request is forwarded to the backend.
                    MockResponse canned = CANNED.poll();
                    return canned != null ? canned : forward(request);
                }
            });
            SERVER.start();
        } catch (IOException e) {
            // If startup fails, class initialisation fails, so every test that touches TestServer
            // fails.
            throw new IllegalStateException(e);
        }
        // Set last, once SERVER has its port. The app builds its backend address from this
        // property, so this class must be loaded before HttpIp.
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
     * The code the stand-in "sent" to this phone last, or null.
     */
    public static String smsCode(String phone) {
        return SMS.get(phone);
    }

    /**
     * Signs the phone's user in with the backend stand-in (code, then login) and keeps the user
     * as the app's login does (UserLiveData: token and user id for both HTTP stacks).
     */
    public static UserInfoModel signIn(String phone) throws IOException {
        // Goes to BACKEND directly through call, so neither request is recorded by SERVER and
        // neither takes a canned answer.
        call("POST", "/butterfly/userVerificationCode/send", "{\"phoneNumber\":\"" + phone + "\",\"type\":2}");
        String json = call("POST", "/butterfly/user/login/patient", "{\"account\":\"" + phone
                + "\",\"verificationCode\":\"" + smsCode(phone) + "\",\"deviceType\":\"0\"}");
        BaseRes<UserInfoModel> res = GsonConvert.fromJson(json,
                new TypeToken<BaseRes<UserInfoModel>>() { }.getType());
        // Stored as the app's own login would store it, so later app requests carry this user's
        // token.
        UserLiveData.getInstance().login(res.data);
        return res.data;
    }

    /**
     * One request straight to the stand-in, with the signed-in user's token; the answer's text.
     */
    public static String call(String method, String path, String json) throws IOException {
        // Bypasses SERVER: the request is not recorded and never answered from CANNED.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + BACKEND.port() + path).openConnection();
        c.setRequestMethod(method);
        String token = UserLiveData.getInstance().getToken();
        // When signed out, no token header is sent.
        if (token != null && !token.isEmpty()) {
            c.setRequestProperty("token", token);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException for status 400 and up, so a refused call fails the
        // test instead of returning its body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Forgets the requests recorded so far, so that takeRequest gives the test's own next one.
     */
    public static void clearRequests() throws InterruptedException {
        // A timeout of 0 returns null as soon as the queue is empty, so this never waits.
        while (SERVER.takeRequest(0, TimeUnit.SECONDS) != null) {
            // drop it
        }
    }

    /**
     * Replays the recorded request on BACKEND with the same method, path, headers and body, then
     * copies back the status, body and Content-Type.
     */
    private static MockResponse forward(RecordedRequest request) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + BACKEND.port()
                    + request.getPath()).openConnection();
            c.setRequestMethod(request.getMethod());
            for (String name : request.getHeaders().names()) {
                c.setRequestProperty(name, request.getHeader(name));
            }
            // A clone, so reading the bytes here leaves the recorded body intact for tests that
            // call getBody().
            Buffer body = request.getBody().clone();
            if (body.size() > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.readByteArray());
            }
            // For status 400 and up the body is in the error stream. That stream can be null when
            // there is no body, which gives an empty answer.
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
            // An unreachable backend becomes a 502 carrying the exception text, instead of an
            // exception on OkHttp's thread.
            return new MockResponse().setResponseCode(502).setBody(e.toString());
        }
    }

    /**
     * Runs the main looper until the condition holds (the answers come from OkHttp's threads).
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 30 s. Each round runs the main looper's due tasks, then sleeps 10 ms so
        // OkHttp's threads can post theirs.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
