/*
 * Declares what web pages can ask of the native side through the JS bridge: WeChat, WeChat
 * mini-program and Alipay payments, runtime permission requests with their results, and the page
 * URL and extra bundle.
 */
package bf.medical.vclient.ui.web;

import android.os.Bundle;

import bf.medical.vclient.bean.WechatPayModel;

/**
 * 供android层与JS交互的接口提供者，如页面跳转、支付等
 */
public interface JsBridgeProvider{

    public void wechatPay(WechatPayModel data,int payType);

    public void wechatMiniPay(String userName,String path,int payType);

    public void aliPay(String payInfo,int payType);

    /**
     * 申请权限
     */
    public void requestPermission(String permission,String message, int requestCode, String... permissionNames);

    public void requestPermissionResult(String permission,boolean success);

    public String getUrl();

    public Bundle getExtraBundle();
}
