// Stand-in for Umeng share (not served; it can't run here: WeChat share and sign-in): WeChat is installed when the device holds its package.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** isInstall asks the device for WeChat; isAuthorize answers false; auth calls answer onError, posted on the main thread. */
public class UMShareAPI {
    static final String NOT_INSTALLED = "没有安装应用 (WeChat is not installed)";
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return wechatInstalled(activity);
    }

    /** Every target here is WeChat's: the device holds the package com.tencent.mm. */
    static boolean wechatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authError(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authError(platform, UMAuthListener.ACTION_DELETE, listener);
    }

    public void release() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static void authError(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, action, new Throwable(NOT_INSTALLED));
            }
        });
    }
}
