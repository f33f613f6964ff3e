// Stand-in for the Umeng push SDK (it can't run here: push service): registration and aliases fail, as the push server can't be reached.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Every server call answers, posted on the main thread, with a failure. */
public class PushAgent {
    public static final String ERROR_CODE = "-1";
    public static final String ERROR_MESSAGE = "push service unreachable: no Umeng push service here";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static PushAgent instance;

    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** No device token can be had: answers onFailure. */
    public void register(final IUmengRegisterCallback callback) {
        if (callback == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ERROR_CODE, ERROR_MESSAGE);
            }
        });
    }

    /** The alias lives on Umeng's server: answers onMessage(false, ...). */
    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        fail(callback);
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        fail(callback);
    }

    /** Kept, but never called: no notification arrives here. */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** The handler a notification click would be given to (the SDK's own getter). */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    private static void fail(final UTrack.ICallBack callback) {
        if (callback == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(false, ERROR_MESSAGE);
            }
        });
    }
}
