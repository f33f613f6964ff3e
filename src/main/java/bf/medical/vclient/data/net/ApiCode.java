/*
 * String result codes from the server; TokenOutInterceptor in RetrofitClient compares TOKEN_OUT
 * with a response's errorCode field.
 */
package bf.medical.vclient.data.net;

public final class ApiCode {

    public static final String SUCCESS = "200"; // 成功

    public static final String ERROR = "-1001"; // 错误

    public static final String PARAMS_LOST = "10002"; // 参数缺失

    public static final String TOKEN_OUT = "5001"; // token失效

}
