// Stand-in for the Agoo Xiaomi push channel (not served; it can't run here: push service): a no-op.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

    private MiPushRegistar() {
    }

    /**
     * Empty here, both keys ignored; Agoo registers the device with Xiaomi push.
     */
    public static void register(Context context, String appId, String appKey) {
    }
}
