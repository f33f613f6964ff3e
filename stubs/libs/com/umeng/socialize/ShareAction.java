// Stand-in for Umeng share (not served; it can't run here: WeChat share): a share succeeds when the device holds WeChat.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

/**
 * share() sends to the platform set, open() (the share board) to the first of the display list.
 * Either logs what it would send (tag "ShareAction"), then reports onStart(platform),
 * then onResult(platform) when WeChat is installed, else onError(platform, "not installed"),
 * posted on the main thread.
 */
public class ShareAction {
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;
    private Object media;
    private final Activity activity;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        media = min;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void open() {
        shareTo(displayList.length > 0 ? displayList[0] : platform);
    }

    public void share() {
        shareTo(platform);
    }

    private void shareTo(final SHARE_MEDIA target) {
        Log.i("ShareAction", target + " " + media);
        final UMShareListener listener = callback;
        final boolean installed = UMShareAPI.wechatInstalled(activity);
        if (listener == null) return;
        UMShareAPI.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                if (installed) {
                    listener.onResult(target);
                } else {
                    listener.onError(target, new Throwable(UMShareAPI.NOT_INSTALLED));
                }
            }
        });
    }
}
