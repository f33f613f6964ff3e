/*
 * Builds and holds one process-wide Retrofit instance for the app's API, backed by OkHttp clients
 * with 30-second timeouts, an SSL socket factory from HttpsUtils and the platform hostname
 * verifier. Each request first goes through AddHeaderInterceptor, which adds the non-empty headers
 * registered with addHeader and the token stored by saveToken, and then through
 * TokenOutInterceptor, which peeks at the JSON reply and posts TOKEN_TIMEOUT on LiveEventBus when
 * errorCode reports an expired token. createService creates service proxies lazily and caches them
 * per interface. Because the token is read from SharedPreferences on every request, calling
 * saveToken is enough to change or drop it.
 */
package bf.medical.vclient.data.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import bf.medical.vclient.data.net.factory.LiveDataCallAdapterFactory;
import bf.medical.vclient.data.net.repository.RetrofitUtil;
import bf.medical.vclient.util.Utils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zenlevio.toolslib.network.HttpIp;
import com.zenlevio.toolslib.network.TokenOutException;
import com.zenlevio.toolslib.network.https.HttpsUtils;

import java.io.EOFException;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a partly built
     * client.
     */
    private static volatile RetrofitClient instance = null;

    private Retrofit mRetrofit;

    private OkHttpClient okHttpClient;

    private static final int DEFAULT_TIMEOUT = 30;

    private static final String SP_NAME = "config_paper";

    /**
     * FormConvertJsonInterceptor skips conversion only when this header is exactly "false"; if it
     * is missing or has any other value, conversion can happen, and the header is still sent on.
     */
    public static final String HEADER_FORM_CONVERT_JSON = "Form-Convert-Json";

    public static final String HEADER_TOKEN = "token";

    /**
     * Serves both as the LiveEventBus channel key and as the posted payload.
     */
    public static final String TOKEN_TIMEOUT = "token_timeout";

    private static final HashMap<Class, Object> apiMaps = new HashMap<>();

    private Map<String, String> headerMap = new HashMap<>();

    private RetrofitClient() {
        // The client kept for getOkHttpClient and the one given to Retrofit below are two separate
        // builds of the same setup; both interceptors read this instance's headerMap and stored
        // token, so header changes reach both.
        okHttpClient = getUnsafeOkHttpClient();
        mRetrofit = new Retrofit.Builder()
                .client(getUnsafeOkHttpClient())
                .baseUrl(HttpIp.BaseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .build();
    }

    /**
     * The unlocked check avoids synchronizing once built; the second check stops two threads that
     * both saw null from each creating a client.
     */
    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    private OkHttpClient getUnsafeOkHttpClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        // 添加header
        builder.addInterceptor(new AddHeaderInterceptor());

        // 判断token是否过期
        builder.addInterceptor(new TokenOutInterceptor());

        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory();
        builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        builder.hostnameVerifier(new UnSafeHostnameVerifier());

        return builder.build();
    }

    /**
     * Proxies are built once per interface and reused; the unchecked cast holds because the map is
     * filled only here, with mRetrofit.create(service) stored under the same key.
     */
    public <T> T createService(Class<T> service) {
        Object api = apiMaps.get(service);
        if (api == null) {
            api = mRetrofit.create(service);
            apiMaps.put(service, api);
        }
        return (T) api;
    }

    /**
     * 保存token
     *
     * @param token token值，为空时清除
     */
    public void saveToken(String token) {
        // Uses the same file and key that getToken reads, so the next request sends the new token,
        // and null or empty stops the header.
        SharedPreferences sharedPreferences = Utils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(token)) {
            // commit 直接同步保存
            sharedPreferences.edit().remove("token").commit();
        } else {
            // commit 直接同步保存
            sharedPreferences.edit().putString("token", token).commit();
        }
    }

    /**
     * @return 保存的token
     */
    private String getToken() {
        SharedPreferences sharedPreferences = Utils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("token", null);
    }

    /**
     * Putting a key again replaces its value; a null or empty value keeps the key but
     * AddHeaderInterceptor sends no header for it.
     */
    public void addHeader(String key, String value) {
        headerMap.put(key, value);
    }

    public void removeHeader(String key) {
        if (headerMap.containsKey(key)) {
            headerMap.remove(key);
        }
    }

    public void clearHeader() {
        headerMap.clear();
    }

    /**
     * Runs after the call returns and reads only a copy of the body. Parse failures, such as a
     * non-JSON or non-object body, are printed and the original response is returned.
     */
    private class TokenOutInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            // 判断token值
            Request request = chain.request();
            Response response = chain.proceed(request);
            try {
                JSONObject data = getResponseBodyJson(response);
                // The empty default means a body without errorCode never matches; a numeric
                // errorCode 5001 also matches, since optString turns it into "5001".
                if (data != null && ApiCode.TOKEN_OUT.equals(data.optString("errorCode",""))) {
                    LiveEventBus.get(TOKEN_TIMEOUT, String.class).post(TOKEN_TIMEOUT);
                    throw new TokenOutException();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    private static JSONObject getResponseBodyJson(Response response) throws IOException, JSONException {
        if (response == null) {
            return null;
        }
        // Copies up to 1 MiB and leaves the original body for Retrofit's converter; a longer body
        // is cut at that size and then fails to parse.
        ResponseBody responseBody = response.peekBody(1024 * 1024);
        long contentLength = responseBody.contentLength();
        if (!HttpHeaders.hasBody(response)) {
            return null;
        } else if (bodyEncoded(response.headers())) {
            return null;
        } else {
            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            JSONObject jsonObject = null;
            // contentLength comes from the peeked copy, so an empty body gives null instead of a
            // JSONException.
            if (contentLength != 0L) {
                String json = buffer.clone().readString(charset);
                jsonObject = new JSONObject(json);
            }
            return jsonObject;
        }
    }

    private static boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // Example: "gzip" gives true, "Identity" gives false because case is ignored, and a
        // missing header gives false.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * addHeader appends, so a header of the same name already on the request is sent twice rather
     * than replaced.
     */
    private class AddHeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            // 添加commom头
            Request.Builder builder = chain.request().newBuilder();
            if (headerMap != null) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        builder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
            }
            // 添加token头
            String token = getToken();
            if (!TextUtils.isEmpty(token)) {
                builder.addHeader(HEADER_TOKEN, token);
            }
            return chain.proceed(builder.build());
        }
    }

    /**
     * Turns a form POST body into JSON whose values are all strings: "name=a%20b&age=3" becomes
     * {"name":"a%20b","age":"3"} through paramJson, then {"name":"a b","age":"3"} after URL
     * decoding.
     */
    private class FormConvertJsonInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            RequestBody body = request.body();

            String convertJson = request.header(HEADER_FORM_CONVERT_JSON);

            if (request.method().equalsIgnoreCase("POST")
                    && !"false".equals(convertJson)
                    && body != null
                    && body.contentType() != null
                    && RetrofitUtil.MEDIA_TYPE_FORM.equals(body.contentType())) {

                Buffer buffer = new Buffer();
                body.writeTo(buffer);

                String convert = null;

                Charset charset = body.contentType().charset(UTF8);

                if (isPlaintext(buffer)) {
                    convert = paramJson(buffer.readString(charset));
                    // Decoding after paramJson means a percent-encoded "&" or "=" inside a value
                    // does not split pairs; URLDecoder also turns "+" into a space.
                    convert = URLDecoder.decode(convert);
                }

                Log.e("OkHttp", "convert = " + convert);

                body = RetrofitUtil.createJsonRequest(convert);
                request = request.newBuilder().post(body).build();

                return chain.proceed(request);
            } else {
                return chain.proceed(request);
            }
        }
    }

    private class UnSafeHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Plain text replacement with no escaping, for example "a=1&b=2" gives {"a":"1","b":"2"}; "="
     * and "&" have no special meaning in regex.
     */
    private static String paramJson(String paramStr) {
        paramStr = paramStr.replaceAll("=", "\":\"");
        paramStr = paramStr.replaceAll("&", "\",\"");
        return "{\"" + paramStr + "\"}";
    }

    /**
     * Checks at most 16 code points from the first 64 bytes; a control character other than
     * whitespace means binary, so tab and newline pass but a NUL byte fails.
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

}
