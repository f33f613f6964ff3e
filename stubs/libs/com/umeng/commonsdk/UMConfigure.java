// Stand-in for Umeng common 9.3.8 (its jar fails verification under Robolectric; analytics is an outside service): records nothing, sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

/** SDK configuration; init only sets isInit. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /** True once init has been called. */
    public static boolean isInit;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        isInit = true;
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
