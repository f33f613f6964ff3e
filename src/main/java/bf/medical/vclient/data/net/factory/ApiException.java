/*
 * Turns a failed request into a checked exception whose getMessage always yields a user-facing
 * Chinese text. The text is either the message given with a response code or one chosen from the
 * type of the wrapped throwable.
 */
package bf.medical.vclient.data.net.factory;

import android.text.TextUtils;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

public class ApiException extends Exception {
    public static final String ERROR_TOAST = "请求失败,请稍后重试";
    private String errorMessage;
    private Throwable errorThrowable;
    /**
     * Stays 200 when the exception is built from a throwable, because only the code-and-message
     * constructor sets it.
     */
    private int errorResponseCode = 200;

    public ApiException(int errorResponseCode, String errMsg) {
        super(errMsg);
        this.errorResponseCode = errorResponseCode;
        this.errorMessage = errMsg;
    }

    public ApiException(Throwable throwable) {
        super(throwable);
        errorThrowable = throwable;
    }

    @Override
    public String getMessage() {
        // An explicit message wins. TextUtils.isEmpty treats null and "" alike, so new
        // ApiException(500, "") falls through to the throwable check; errorThrowable is null
        // there, so the result is ERROR_TOAST.
        if (!TextUtils.isEmpty(errorMessage)) return errorMessage;
        if (errorThrowable != null) {
            // The instanceof checks run in this order, so subclasses get their parent type's text.
            // Any other type, such as a plain IOException, gets ERROR_TOAST.
            if (errorThrowable instanceof ConnectException) {
                return "接口连接异常,请稍后重试";
            } else if (errorThrowable instanceof SSLHandshakeException) {
                return "接口认证异常";
            } else if (errorThrowable instanceof SocketTimeoutException) {
                return "链接超时,请稍后重试";
            } else if (errorThrowable instanceof UnknownHostException) {
                return "无法解析域名";
            } else if (errorThrowable instanceof JSONException || errorThrowable instanceof JsonParseException) {
                return "数据解析异常";
            } else {
                return ERROR_TOAST;
            }
        } else {
            return ERROR_TOAST;
        }
    }
}
