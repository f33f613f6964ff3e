// Stand-in for Umeng analytics in common 9.3.8 (analytics is an outside service, unreachable here): records nothing, sends nothing.
package com.umeng.analytics;

import android.content.Context;

/** Page and session hooks; all are no-ops. */
public class MobclickAgent {

    public enum PageMode { AUTO }

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
