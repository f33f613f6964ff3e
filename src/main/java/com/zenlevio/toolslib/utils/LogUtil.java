package com.zenlevio.toolslib.utils;

/**
 * Debug logging switch, set from the app's BuildConfig at start.
 */
public class LogUtil {

    /**
     * Public and mutable so start-up code can set it; false until then.
     */
    public static boolean isDebug = false;
}
