/*
 * Callback that keeps the context given at construction and passes it to er.a_8 each time
 * onCallback runs.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.push.er;

final class MiPushClient$6 extends com.xiaomi.push.service.aq.a {
    /**
     * Stored so onCallback can later pass this same context to er.a_8.
     */
    final Context context;

    MiPushClient$6(int callbackId, String callbackName, Context context) {
        super(callbackId, callbackName);
        this.context = context;
    }

    @Override
    protected void onCallback() {
        er.a_8(this.context);
    }
}
