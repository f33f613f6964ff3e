package bf.medical.vclient.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An id for this installation, sent where the backend asks for the device: made once and kept.
 */
public class AndroidUuidUtils {

    private static final String KEY = "android_uuid";

    public static String androidUUID() {
        SharedPreferences sp = Utils.getContext().getSharedPreferences("config_paper", Context.MODE_PRIVATE);
        // Made on the first call and stored; it stays the same until the app's data is cleared.
        String uuid = sp.getString(KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply() writes in the background; the new id is returned at once.
            sp.edit().putString(KEY, uuid).apply();
        }
        return uuid;
    }
}
