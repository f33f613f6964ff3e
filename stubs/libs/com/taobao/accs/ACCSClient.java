// Stand-in for Taobao ACCS in Umeng push 6.0.1 (it can't run here: push service, native network layer): init is a no-op.
package com.taobao.accs;

import android.content.Context;

public class ACCSClient {

    private ACCSClient() {
    }

    public static void init(Context context, AccsClientConfig config) {
    }
}
