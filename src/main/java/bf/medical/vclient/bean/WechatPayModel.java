package bf.medical.vclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The parameters of a WeChat payment, as the backend (or a web page) hands them to the app.
 */
public class WechatPayModel {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    /**
     * package is a Java keyword, so the JSON key is mapped onto this field by name.
     */
    @SerializedName("package")
    public String wechatPackage;
    public String sign;
}
