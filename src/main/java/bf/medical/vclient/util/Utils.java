package bf.medical.vclient.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the Application that ProApp hands over at start, for code that has no Context of its own.
 */
public class Utils {

    /**
     * Null until init runs; until then the getters return null and getResources throws
     * NullPointerException.
     */
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Resources getResources() {
        return sApplication.getResources();
    }
}
