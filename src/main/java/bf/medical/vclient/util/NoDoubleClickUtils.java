package bf.medical.vclient.util;

import android.os.SystemClock;

/**
 * 防止重复点击：一次点击被接受后，间隔内的再次点击算作重复。
 */
public class NoDoubleClickUtils {
    /**
     * 默认间隔，毫秒
     */
    private static final long DEFAULT_INTERVAL = 1000;
    /**
     * Time of the last accepted click; 0 until the first one.
     */
    private static long lastClickTime = 0;

    /**
     * One timestamp is shared by all callers, so a click on one button blocks a click on another
     * within the interval.
     */
    public static boolean isDoubleClick() {
        return isDoubleClick(DEFAULT_INTERVAL);
    }

    /**
     * True when called again within ms of the last accepted click; a click that is not a repeat
     * becomes the new last click.
     */
    public static synchronized boolean isDoubleClick(long ms) {
        // elapsedRealtime doesn't follow changes to the wall clock, so a clock change can't block
        // or allow clicks.
        long now = SystemClock.elapsedRealtime();
        long passed = now - lastClickTime;
        // A clock that went back (a new run on the same process) counts as a fresh click.
        if (lastClickTime != 0 && passed >= 0 && passed < ms) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
