package bf.medical.vclient.app;

import android.content.Context;
import android.content.Intent;

import bf.medical.vclient.BuildConfig;
import bf.medical.vclient.ui.web.WebActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Addresses of the app's H5 pages (on BuildConfig.WEB_BASE_URL, routed after "#/"), opened in
 * WebActivity.
 */
public class WebUrl {

    /**
     * Fixed per build; every page below is a hash route on this one file.
     */
    private static final String INDEX = BuildConfig.WEB_BASE_URL + "/index.html";

    /**
     * 会员
     */
    public static String getMemberUrl() {
        return INDEX + "#/Member";
    }

    /**
     * 幸运大转盘
     */
    public static String getLotteryUrl() {
        return INDEX + "#/Lottery";
    }

    /**
     * 我的收货地址
     */
    public static String getReceivedAddressUrl() {
        return INDEX + "#/ReceivedAddress";
    }

    /**
     * The greeting card page for a doctor. id and name go in the query before "#/GreetingCard":
     * WebActivity reads them from there for the share.
     */
    public static String getGreetingCardUrl(String userId, String realName, String jobTitle) {
        // Example: realName "A B" gives "...&name=A%20B&job=...#/GreetingCard". Anything after '#'
        // belongs to the route, not the query.
        return INDEX + "?id=" + encode(userId) + "&name=" + encode(realName) + "&job=" + encode(jobTitle) + "#/GreetingCard";
    }

    /**
     * The mini-program page that a shared greeting card opens.
     */
    public static String getGreetingCardShareUrl(String id, String name) {
        // A relative mini-program path with no host. A null id or name turns into an empty
        // parameter.
        return "greetingCard/index?from=APP&id=" + encode(id) + "&name=" + encode(name);
    }

    public static Intent getMemberIntent(Context context) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", "会员中心");
        intent.putExtra("url", getMemberUrl());
        return intent;
    }

    private static String encode(String value) {
        // Null becomes an empty parameter rather than the text "null".
        if (value == null) {
            return "";
        }
        try {
            // %20 for a space: URI.getQuery() (WebActivity) does not turn "+" back into one.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch only satisfies the checked
            // exception.
            return value;
        }
    }
}
