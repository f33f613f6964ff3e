/*
 * Generic HTTP response wrapper holding a payload, error fields and optional paging, with helpers
 * for success, a fallback message and paging.
 */
package bf.medical.vclient.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * http返回基类
 */
public class BaseRes<T> {

    public String errorCode;
    public String errorMessage;
    /**
     * Gson reads the payload into this one member from either a data or a result field.
     */
    @SerializedName(alternate = "result", value = "data")
    public T data;
    public Paging paging;

    public boolean isSuccess() {
        // This is a string comparison, so a null errorCode simply gives false.
        return "200".equals(errorCode);
    }

    /**
     * 返回错误信息，如果服务器没有返回则返回默认
     */
    public String getErrorMessage() {
        if (!TextUtils.isEmpty(errorMessage)) {
            return errorMessage;
        }
        return "请求失败，请稍后重试";
    }


    public boolean hasPaging() {
        return paging != null;
    }

    public boolean hasMore() {
        // Null paging counts as no more pages.
        return paging != null && paging.hasMore;
    }

    public static class Paging {
        public int pageNo;
        public int pageSize;
        public int totalSize;
        public boolean hasMore;
    }
}
