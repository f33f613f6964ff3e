// Stand-in for the Alipay demo's PayResult (not in the Alipay SDK, no registry serves it): reads payV2's result map.
package com.alipay.paysdk;

import java.util.Map;

/** The fields "resultStatus" (e.g. "9000" = paid), "result" and "memo" of the SDK's result map. */
public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
        memo = rawResult == null ? null : rawResult.get("memo");
    }

    /**
     * This stub has no getMemo, unlike the Alipay demo's PayResult; memo shows only in toString.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
