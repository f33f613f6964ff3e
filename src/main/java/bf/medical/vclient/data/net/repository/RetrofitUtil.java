/*
 * Builds OkHttp request bodies typed as UTF-8 JSON, either from a map that Gson serializes or from
 * a ready JSON string.
 */
package bf.medical.vclient.data.net.repository;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request bodies for the Retrofit calls: the backend takes JSON.
 */
public class RetrofitUtil {

    public static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded");

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody createJsonRequest(Map<String, Object> params) {
        return createJsonRequest(new Gson().toJson(params));
    }

    public static RequestBody createJsonRequest(String json) {
        // A null string becomes an empty body rather than reaching RequestBody.create.
        return RequestBody.create(MEDIA_TYPE_JSON, json == null ? "" : json);
    }
}
