/*
 * Maps any Throwable to a message string for display. It uses the same type-to-text table as
 * ApiException, plus a generic network text for Retrofit's HttpException.
 */
package bf.medical.vclient.data.net.factory;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ThrowableFactory {

    public static String convertThrowableMessage(Throwable throwable) {
        if (throwable != null) {
            // ApiException resolves its own text, so it is handled first. For example, an
            // ApiException wrapping a SocketTimeoutException returns the timeout text through its
            // own getMessage.
            if (throwable instanceof ApiException) {
                return throwable.getMessage();
            }

            // Every HTTP status failure from Retrofit gets this one message, whatever its code.
            if (throwable instanceof HttpException) {
                return "网络错误,请稍后重试";
            }
            if (throwable instanceof ConnectException) {
                return "接口连接异常,请稍后重试";
            }

            if (throwable instanceof SSLHandshakeException) {
                return "接口认证异常";
            }

            if (throwable instanceof SocketTimeoutException) {
                return "链接超时,请稍后重试";
            }

            if (throwable instanceof UnknownHostException) {
                return "无法解析域名";
            }

            if (throwable instanceof JSONException || throwable instanceof JsonParseException) {
                return "数据解析异常";
            }

            return ApiException.ERROR_TOAST;

        } else {
            // Null input returns the generic fallback instead of throwing.
            return ApiException.ERROR_TOAST;
        }
    }
}
