/*
 * Wraps Umeng social sharing and login for WeChat. It checks for the WeChat client before login,
 * builds web-page and mini-program share payloads with a thumbnail, and reports share results.
 * When a caller passes no listener, the shared myUmengShareCallback shows a toast for success,
 * failure and cancel, using the context from Utils.
 */
package bf.medical.vclient.provider.umeng;

import android.app.Activity;
import android.text.TextUtils;

import bf.medical.vclient.R;
import bf.medical.vclient.util.Utils;

import com.zenlevio.toolslib.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

public class UmengShare {

    /**
     * This is the default listener for both share methods; onStart does nothing, and the failure
     * toast appends the message of the throwable.
     */
    public static UMShareListener myUmengShareCallback = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showShort(Utils.getContext(), "分享成功!");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showShort(Utils.getContext(), "分享失败：" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showShort(Utils.getContext(), "分享取消");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };


    public static void auth(Activity activity, UMAuthListener authListener) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        // Login is tried only when WeChat is installed; otherwise authListener is never called and
        // a toast is the only feedback.
        if (umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, authListener);

        } else {
            ToastUtil.showShort(Utils.getContext(), "未安装微信客户端");
        }
    }

    public static void deleteAuth(Activity activity) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        // Does nothing when WeChat is missing or not authorised; the revocation passes no
        // listener, so its outcome is not reported.
        if (umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            if (umShareAPI.isAuthorize(activity, SHARE_MEDIA.WEIXIN)) {
                umShareAPI.deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);
            }
        }
    }

    public static void share(Activity activity, String title, String desc, String shareUrl, String logoUrl,
                             UMShareListener umShareListener) {

        // A null activity makes the call a silent no-op, as it does in shareMiniprogram.
        if (activity == null) return;
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);//标题
        web.setDescription(desc);//描述

        // TextUtils.isEmpty is true for both null and "", so in either case the thumbnail falls
        // back to the bundled launcher icon.
        if (!TextUtils.isEmpty(logoUrl)) {
            UMImage image = new UMImage(activity, logoUrl);
            web.setThumb(image);  //缩略图
        } else {
            UMImage image = new UMImage(activity, R.mipmap.ic_luancher_logo);
            web.setThumb(image);  //缩略图
        }

        // The display list limits the share board opened below to WeChat chat and WeChat Moments,
        // and the user picks one of them.
        ShareAction shareAction = new ShareAction(activity).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE );

        if (umShareListener !=  null) {
            shareAction.setCallback(umShareListener);
        } else {
            shareAction.setCallback(myUmengShareCallback);
        }
        shareAction.open();
    }

    public static void shareMiniprogram(Activity activity,
                                        String userName,
                                        String path,
                                        String title,
                                        String desc,
                                        String webpageUrl,
                                        String imageUrl,
                                        String miniprogramType,
                                        UMShareListener umShareListener) {

        if (activity == null) return;
        // The mini-program card follows the same title, description and thumbnail rules as share,
        // and also sets path and userName on the UMMin.
        UMMin min = new UMMin(webpageUrl);
        min.setTitle(title);
        min.setDescription(desc);
        min.setPath(path);
        min.setUserName(userName);
        if (!TextUtils.isEmpty(imageUrl)) {
            UMImage image = new UMImage(activity, imageUrl);
            min.setThumb(image);  //缩略图
        } else {
            UMImage image = new UMImage(activity, R.mipmap.ic_luancher_logo);
            min.setThumb(image);  //缩略图
        }
        // Unlike share, the platform is fixed to WeChat chat, and share() sends at once without a
        // selection board.
        ShareAction shareAction = new ShareAction(activity).withMedia(min).setPlatform(SHARE_MEDIA.WEIXIN);
        if (umShareListener !=  null) {
            shareAction.setCallback(umShareListener);
        } else {
            shareAction.setCallback(myUmengShareCallback);
        }
        shareAction.share();

    }
}
