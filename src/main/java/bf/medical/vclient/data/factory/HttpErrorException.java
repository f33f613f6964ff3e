/*
 * Wraps a request failure as a checked exception whose message is either an explicit error text or
 * a fixed user-facing string chosen by the type of the wrapped throwable. One constructor stores a
 * message and response code, the other stores only a cause, and getMessage reads whichever was
 * set.
 */
package bf.medical.vclient.data.factory;

import android.text.TextUtils;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

public class HttpErrorException extends Exception {
    public static final String ERROR_TOAST = "请求失败,请稍后重试";
    private String errorMessage;
    /**
     * Stays 200 when built from a throwable, since only the message constructor assigns it.
     */
    private int errorResponseCode = 200;
    private Throwable errorThrowable;

    public HttpErrorException(String error, int responseCode) {
        super(error);
        this.errorMessage = error;
        this.errorResponseCode = responseCode;
    }

    public HttpErrorException(Throwable throwable) {
        super(throwable);
        this.errorThrowable = throwable;

    }

    /**
     * A non-empty stored message wins; otherwise the cause's type is checked in order, so a cause
     * that subclasses an earlier type matches that earlier branch.
     */
    public String getMessage() {
        if (!TextUtils.isEmpty(errorMessage)) {
            return errorMessage;
        } else {
            if (null != errorThrowable) {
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
            }
        }
        // Reached when there is no cause, e.g. built with ("", 500), which returns ERROR_TOAST.
        return ERROR_TOAST;
    }
}
