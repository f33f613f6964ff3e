/*
 * Shares text, a local image or a web page to WeChat through the open SDK. Each public method
 * stores the context, app id and listener on the instance, builds a WXMediaMessage and passes it
 * to startWeChat, which maps the scene number, creates the IWXAPI once, checks that WeChat is
 * installed, sends the request and shows a progress dialog. The host must forward WeChat's reply
 * to onResp, which turns the error code into a listener call through sendResult; sendResult also
 * dismisses the dialog. Only the listener from the latest share call gets results.
 */
package com.fensanix.sdklib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享的统一接口
 */
public class WeChatShare {

    private static WeChatShare mInstance;
    /**
     * Created on the first share with that call's context and app id, then reused by later calls
     * even when they pass another app id.
     */
    private IWXAPI wxApi;
    private Context mContext;
    private String mAppID;
    private OnThirdListener mListener;

    /**
     * 分享文字到微信好友
     *
     * @param context       上下文
     * @param app_id        微信分享(app_id)
     * @param scene         分享场景(scene)
     *                      <p>
     *                      id：分享位置
     *                      <p>
     *                      WXSceneSession  = 0,            < 聊天界面
     *                      <p>
     *                      WXSceneTimeline = 1,            < 朋友圈
     *                      <p>
     *                      WXSceneFavorite = 2,            < 收藏
     * @param text          分享文字内容(share_text)
     * @param listener      分享的回调
     */
    public void shareText(Context context, String app_id, int scene, String text, OnThirdListener listener) {
        mContext = context;
        this.mAppID = app_id;
        this.mListener = listener;

        // 初始化文本对象
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        // 初始化WXMediaMessage对象
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = textObject;
        // The same text also serves as the message description.
        mediaMessage.description = text;

        // 调用微信api
        startWeChat(scene, mediaMessage);
    }

    /**
     * 分享图片到微信好友
     *
     * @param context       上下文
     * @param app_id        微信分享(app_id)
     * @param scene         分享场景(scene)
     *                      <p>
     *                      id：分享位置
     *                      <p>
     *                      WXSceneSession  = 0,            < 聊天界面
     *                      <p>
     *                      WXSceneTimeline = 1,            < 朋友圈
     *                      <p>
     *                      WXSceneFavorite = 2,            < 收藏
     * @param path          分享图片路径(share_path)
     * @param listener      分享的回调
     */
    public void sharePureImage(Context context, String app_id, int scene, String path, OnThirdListener listener) {
        mContext = context;
        this.mAppID = app_id;
        this.mListener = listener;

        // 初始化WXMediaMessage对象
        WXMediaMessage mediaMessage = new WXMediaMessage();

        // 获取图片转bitmap对象
        Bitmap share_bitmap = BitmapFactory.decodeFile(path);

        // decodeFile returns null for a missing or unreadable file; the message is then sent with
        // no media object and no thumbnail.
        if (share_bitmap != null) {
            // 设置分享对象
            WXImageObject imageObject = new WXImageObject(share_bitmap);
            mediaMessage.mediaObject = imageObject;
            // The thumbnail is always 100x100 pixels, so aspect ratio is not kept. The full bitmap
            // is recycled right after scaling, and bmpToByteArray recycles the thumbnail.
            Bitmap bmp_small = Bitmap.createScaledBitmap(share_bitmap, 100, 100, true);
            share_bitmap.recycle();
            mediaMessage.thumbData = bmpToByteArray(bmp_small, true);
        }
        // 调用微信api
        startWeChat(scene, mediaMessage);
    }

    /**
     * 分享网页到微信好友
     *
     * @param context       上下文
     * @param app_id        微信分享(app_id)
     * @param scene         分享场景(scene)
     *                      <p>
     *                      id：分享位置
     *                      <p>
     *                      WXSceneSession  = 0,            < 聊天界面
     *                      <p>
     *                      WXSceneTimeline = 1,            < 朋友圈
     *                      <p>
     *                      WXSceneFavorite = 2,            < 收藏
     * @param share_title   分享标题(share_title)
     * @param share_content 分享内容(share_content)
     * @param share_url     分享网页地址(share_url)
     * @param listener      分享的回调
     */
    public void shareURL(Context context, String app_id, int scene, String share_title, String share_content, String share_url, OnThirdListener listener) {
        mContext = context;
        this.mAppID = app_id;
        this.mListener = listener;

        // 初始化 WXWebpageObject，填写网页路径
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = share_url;
        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage对象
        WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
        // Title and description come straight from the caller; the page URL is set on the web page
        // object above.
        mediaMessage.title = share_title;
        mediaMessage.description = share_content;

        // 调用微信api
        startWeChat(scene, mediaMessage);
    }

    /**
     * 启动微信api
     *
     * @param shareType    分享场景
     * @param mediaMessage 分享的媒体
     */
    private void startWeChat(int shareType, WXMediaMessage mediaMessage) {
        int scene;
        // Maps 0, 1 and 2 to chat, timeline and favorite; any other value, such as 5 or -1, falls
        // back to chat.
        switch (shareType) {
            case 0:
                scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case 2:
                scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:
                scene = SendMessageToWX.Req.WXSceneSession;
                break;
        }
        // Uses mContext and mAppID from the first call that reaches here; later calls keep that
        // API.
        if (wxApi == null) {
            // 通过WXAPIFactory工厂获取IWXAPI的实例
            wxApi = WXAPIFactory.createWXAPI(mContext, mAppID);
        }

        if (!wxApi.isWXAppInstalled()) {
            sendResult(false, "没有安装微信");
            return;
        }

        // The transaction id is "img_" plus uptime in milliseconds for every share type, such as
        // "img_123456", so ids differ between calls.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        req.transaction = "img_" + SystemClock.uptimeMillis();
        req.message = mediaMessage;
        req.scene = scene;
        // 调起微信
        if (!wxApi.sendReq(req)) {
            // Reported when the request cannot be handed to WeChat; the progress dialog is never
            // shown in that case.
            sendResult(false, "分享失败");
            return;
        }

        // Shown only after a successful send, and dismissed by sendResult when onResp runs.
        ProgressDialogUtil.show(mContext);
    }

    /**
     * 压缩Bitmap
     *
     * @param bmp          需要压缩的Bitmap对象
     * @param needRecycled 压缩后原Bitmap对象是否需要回收
     * @return 压缩后的数据
     */
    private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycled) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycled) {
            // Recycled only after compress, once the bytes are already in output.
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the catch only satisfies the checked
            // exception.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 微信分享，分享回调
     *
     * @param resp
     */
    public void onResp(BaseResp resp) {
        // Other response types are ignored without calling the listener. A user cancel reports
        // "用户取消", and unknown codes report "其它错误(n)".
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:// 分享成功
                    sendResult(true, "分享成功");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:// 分享取消
                    sendResult(false, "用户取消");
                    break;
                case BaseResp.ErrCode.ERR_COMM:// 分享失败
                    sendResult(false, "分享失败");
                    break;
                default:
                    sendResult(false, String.format("其它错误(%1$d)", resp.errCode));
                    break;
            }
        }
    }

    /**
     * 状态返回
     *
     * @param isSuccess 是否成功
     * @param msg       信息
     */
    private void sendResult(boolean isSuccess, String msg) {
        // Called also on paths that ended before the dialog was shown, such as a missing WeChat
        // app.
        ProgressDialogUtil.dismiss();
        if (mListener != null) {
            if (isSuccess) {
                mListener.onSuccess(msg);
            } else {
                mListener.onFail(msg);
            }
        }
    }

    /**
     * 重新创建实例
     */
    public static WeChatShare init() {
        // Replaces the instance, discarding the stored IWXAPI, context, app id and listener.
        if (mInstance != null) {
            mInstance = null;
        }
        mInstance = new WeChatShare();
        return mInstance;
    }

    /**
     * Unlike init, this keeps the existing instance and its IWXAPI.
     */
    public static WeChatShare getInstance() {
        if (mInstance == null) {
            mInstance = new WeChatShare();
        }
        return mInstance;
    }

}
