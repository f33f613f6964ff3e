// Stand-in for Umeng share (not served; it can't run here: WeChat share and sign-in): keys that nothing reads.
package com.umeng.socialize;

public class PlatformConfig {

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }
}
