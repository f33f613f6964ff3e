// Stand-in for the Agoo Huawei push channel (not served; it can't run here: push service): a no-op.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {

    private HuaWeiRegister() {
    }

    /**
     * Empty here; Agoo registers the device with Huawei push.
     */
    public static void register(Application application) {
    }
}
