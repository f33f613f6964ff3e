// Stand-in for the Alipay demo's AuthResult (not in the Alipay SDK, no registry serves it): reads authV2's result map.
package com.alipay.paysdk;

import java.util.Map;

/**
 * The fields "resultStatus", "result" and "memo" of the SDK's result map, and from "result"
 * (pairs k="v"&k2="v2") the values of result_code ("200" = authorised), auth_code and
 * alipay_open_id. With removeBrackets the quotes or braces around each value are dropped.
 */
public class AuthResult {
    private final String resultStatus;
    private final String result;
    private final String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
        memo = rawResult == null ? null : rawResult.get("memo");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                value = strip(value);
            }
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            } else if (key.equals("alipay_open_id")) {
                alipayOpenId = value;
            }
        }
    }

    /** Drops one pair of surrounding quotes or braces, e.g. "\"200\"" or "{200}" gives "200". */
    private static String strip(String value) {
        if (value.length() >= 2) {
            char first = value.charAt(0);
            char last = value.charAt(value.length() - 1);
            if ((first == '"' && last == '"') || (first == '{' && last == '}')) {
                return value.substring(1, value.length() - 1);
            }
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * Unlike the Alipay demo's AuthResult, which also has getAuthCode and getAlipayOpenId, this
     * stub shows the auth code and open id only through toString.
     */
    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "authCode={" + authCode + "}; resultStatus={" + resultStatus + "}; memo={" + memo
                + "}; result={" + result + "}; resultCode={" + resultCode + "}; alipayOpenId={" + alipayOpenId + "}";
    }
}
