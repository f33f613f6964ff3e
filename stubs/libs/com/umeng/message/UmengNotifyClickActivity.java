// Stand-in for the Umeng push SDK (it can't run here: push service): the activity a vendor-channel notification click opens.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * If the starting intent carries the message JSON in the "body" extra, hands that intent to
 * onMessage, posted on the main thread after onCreate. Without "body" (no message) nothing is handed.
 */
public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("body") != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) onMessage(intent);
                }
            });
        }
    }

    public void onMessage(Intent intent) {
    }
}
