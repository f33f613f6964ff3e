/*
 * Checks both HTTP paths of the app against TestServer: the Retrofit repositories, which return
 * LiveData of BaseRes, and the older OkHttp HttpInterface with callbacks. Each test queues exactly
 * one canned answer, waits on the main looper for the result, then takes the one recorded request
 * to check its path and token header. The setup signs in a fixed user, so the expected userId and
 * token are known.
 */
package bf.medical.vclient.data;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import bf.medical.vclient.TestServer;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.UserInfoModel;
import bf.medical.vclient.data.net.repository.AppRepository;
import bf.medical.vclient.data.net.repository.UserRepository;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static bf.medical.vclient.TestServer.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpStacksTest {

    /**
     * The known token and userId here are the values the tests later expect in the token header
     * and the userId query.
     */
    @Before
    public void signIn() throws Exception {
        TestServer.clearRequests();
        UserInfoModel user = new UserInfoModel();
        user.userId = "u7";
        user.token = "tok-7";
        user.account = "13800000007";
        UserLiveData.getInstance().login(user);
    }

    /**
     * Returns the first non-null value the LiveData emits, waiting up to 30 s. A null result can
     * therefore never come back, because the wait times out instead.
     */
    private static <T> T await(LiveData<T> live) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        live.observeForever(value::set);
        TestServer.idleUntil(() -> value.get() != null);
        return value.get();
    }

    @Test
    public void retrofitCallComesBackAsBaseResWithTheToken() throws Exception {
        // The user is sent under "result", and the asserts read it as res.data, so BaseRes takes
        // its data from that field.
        TestServer.enqueue(new MockResponse().setBody(
                "{\"errorCode\":\"200\",\"result\":{\"userId\":\"u7\",\"nickName\":\"Li\"}}"));
        BaseRes<UserInfoModel> res = await(UserRepository.getInstance().getUserInfo("u7"));
        RecordedRequest request = SERVER.takeRequest(5, TimeUnit.SECONDS);

        assertEquals("/butterfly/userPatientInfo/get?userId=u7", request.getPath());
        assertEquals("tok-7", request.getHeader("token"));
        assertTrue(res.isSuccess());
        assertEquals("Li", res.data.nickName);
    }

    @Test
    public void failedRetrofitCallIsANonSuccessBaseResNotNull() throws Exception {
        // A bare 500 with no body must still arrive as a BaseRes that carries the fixed
        // network-error message, not as null.
        TestServer.enqueue(new MockResponse().setResponseCode(500));
        BaseRes<UserInfoModel> res = await(UserRepository.getInstance().getUserInfo("u7"));
        SERVER.takeRequest(5, TimeUnit.SECONDS);

        assertNotNull(res);
        assertFalse(res.isSuccess());
        assertEquals("网络错误,请稍后重试", res.getErrorMessage());
    }

    @Test
    public void reviewGateNeedsTheDictVersionAtLeast221() throws Exception {
        // The cases show a numeric comparison per part, not a string one: "2.10.0" passes because
        // 10 is greater than 2, although it sorts before "2.2.1" as text. "2.2.0" and an empty
        // value fail.
        String[][] cases = {{"2.2.1", "true"}, {"2.10.0", "true"}, {"2.2.0", "false"}, {"", "false"}};
        for (String[] c : cases) {
            TestServer.enqueue(new MockResponse().setBody(
                    "{\"errorCode\":\"200\",\"data\":{\"huawei\":\"" + c[0] + "\"}}"));
            assertEquals(c[0], Boolean.valueOf(c[1]), await(AppRepository.getInstance().getSystemDict()));
            // Draining each request keeps the next iteration's canned answer and recorded request
            // paired.
            SERVER.takeRequest(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void okHttpCallSendsParamsAndTokenAndAnswersOnTheMainThread() throws Exception {
        TestServer.enqueue(new MockResponse().setBody("{\"errorCode\":\"200\",\"result\":{\"userId\":\"u7\"}}"));
        AtomicReference<String> body = new AtomicReference<>();
        AtomicReference<Boolean> onMain = new AtomicReference<>();
        // getPUserInfo takes no userId, yet the request carries u7, so the value comes from the
        // signed-in user set up above.
        new HttpInterface(RuntimeEnvironment.getApplication()).getPUserInfo(
                new OkHttpClientManager.ResultCallbackListener() {
                    @Override
                    public void onError(Request request, Exception e) {
                        body.set("error " + e);
                    }

                    @Override
                    public void onResponse(Object response) {
                        // Records whether the callback ran on the main looper, since the request
                        // itself runs on OkHttp's threads.
                        onMain.set(Looper.myLooper() == Looper.getMainLooper());
                        body.set(response.toString());
                    }
                });
        TestServer.idleUntil(() -> body.get() != null);
        RecordedRequest request = SERVER.takeRequest(5, TimeUnit.SECONDS);

        assertEquals("/butterfly/userPatientInfo/get?userId=u7", request.getPath());
        assertEquals("tok-7", request.getHeader("token"));
        assertTrue(body.get().contains("\"userId\":\"u7\""));
        assertTrue(onMain.get());
    }
}
