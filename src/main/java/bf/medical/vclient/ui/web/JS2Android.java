/*
 * Exposes native features to JavaScript running in a WebView through @JavascriptInterface methods.
 * Through it the page can open native screens, start payments and shares, read the logged-in user
 * and app details, check or request permissions, and write login values to the "logininfo"
 * SharedPreferences. Most entry points first resolve the host activity from a weak reference and
 * return quietly when it is gone. Payments and permission requests go to an optional
 * JsBridgeProvider. UI work is moved off the calling thread with runOnUiThread or a Handler. One
 * send Intent and its chooser are built in the constructor and then edited and reused by the
 * system share methods.
 */
package bf.medical.vclient.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import bf.medical.vclient.ProApp;
import bf.medical.vclient.R;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.CustomerService;
import bf.medical.vclient.bean.UserInfoModel;
import bf.medical.vclient.bean.WechatPayModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.HttpRequestManager;
import bf.medical.vclient.functions.PatientDocListActivity;
import bf.medical.vclient.provider.im.IMManager;
import bf.medical.vclient.provider.img.ImageManager;
import bf.medical.vclient.provider.umeng.UmengShare;
import bf.medical.vclient.ui.doctor.DoctorDetailActivity;
import bf.medical.vclient.ui.doctor.DoctorSelectActivity;
import bf.medical.vclient.ui.login.LoginDescActivity;
import bf.medical.vclient.ui.main.MainActivity;
import bf.medical.vclient.ui.my.CouponActivity;
import bf.medical.vclient.ui.order.OrderInfoActivity;
import bf.medical.vclient.util.GsonConvert;
import bf.medical.vclient.util.Utils;

import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.AppUtils;
import com.zenlevio.toolslib.tools.FileProvider7;
import com.zenlevio.toolslib.tools.StringHelper;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Bridge callbacks arrive on the WebView's JavaBridge thread (as the comments below note), so
 * methods that touch views or dialogs post their work to the UI thread rather than doing it
 * inline.
 */
public final class JS2Android {

    private static final String TAG = "JS2Android";



    /**
     * toShare and toShareImg change the extras and type of shareIntent and then start
     * createChooser, which the constructor built around it, so each share call resets what the
     * previous one set.
     */
    Intent shareIntent = null;
    Intent createChooser = null;
    //保存图片的路径
    public String saveImageUrl = null;

    /**
     * The weak reference lets the activity be collected while this bridge is still reachable,
     * which is why nearly every entry point checks get() for null before using it.
     */
    WeakReference<Activity> activityRef ;
    /**
     * Reassigned by toOrderPay and goBack; only the most recent Handler is kept.
     */
    private Handler postHandler;
    /**
     * Null when built with the one-argument constructor; then payments and permission requests do
     * nothing, and toOrderPay falls back to startActivityForResult.
     */
    private JsBridgeProvider mProvider;

    /**
     * Reads the activity title twice: once as the share subject and once inside the chooser title
     * "来自<title>的分享". The title is captured at construction and not refreshed later.
     */
    public JS2Android(Activity activity, JsBridgeProvider jsBridgeProvider){
        activityRef = new WeakReference<>(activity);
        mProvider=jsBridgeProvider;
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getTitle());
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        createChooser = Intent.createChooser(shareIntent, "来自" + activity.getTitle() + "的分享");
    }
    public JS2Android(Activity activity){
        this(activity,null);
    }

    /**
     * Expects a JSON string with string fields payChannel and payType. For example
     * {"payChannel":"wxPay","payType":"1",...} is deserialized whole into WechatPayModel for an
     * app payment. payType "2" instead reads userName and path for a mini-program payment.
     * "aliPay" forwards payInfo whatever the payType is. An unknown channel, a missing key or bad
     * JSON ends the call with nothing done.
     */
    @JavascriptInterface
    public void webPay(String payModel){
        if(activityRef.get()==null)return;
        if(TextUtils.isEmpty(payModel)){
            return;
        }
        try {
            // getString throws JSONException when a key is absent; the catch below swallows it, so
            // the page gets no error back.
            JSONObject json = new JSONObject(payModel);
            String payChannel=json.getString("payChannel");
            String payTypeStr=json.getString("payType");
            int payType=StringHelper.parseInt(payTypeStr);
            switch (payChannel){
                case "wxPay":
                    if(payType==1) {
                        // The same top-level JSON is mapped onto WechatPayModel, so its fields
                        // must sit beside payChannel and payType rather than in a nested object.
                        WechatPayModel model = GsonConvert.fromJson(payModel, WechatPayModel.class);
                        if(mProvider!=null){
                            mProvider.wechatPay(model,payType);
                        }
                    }else if(payType==2){
                        String userName = json.getString("userName");
                        String path= json.getString("path");
                        if(mProvider!=null){
                            mProvider.wechatMiniPay(userName,path,payType);
                        }
                    }
                    break;
                case "aliPay":
                    if(mProvider!=null) {
                        String payInfo = json.getString("payInfo");
                        mProvider.aliPay(payInfo,payType);
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }


    /**
     * Shares through Umeng. Only the success callback does more than show a toast.
     */
    @JavascriptInterface
    public void dsShare(String title, String content, String url, String thumb) {
        if(activityRef.get()==null)return;

        UmengShare.share(activityRef.get(), title, content, url, thumb, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Each successful share result also asks the server for the share coupon through
                // HttpRequestManager.getCouponShare.
                ToastUtil.showShort(Utils.getContext(), "分享成功!");
                //领取优惠卷
                HttpRequestManager.getCouponShare();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtil.showShort(Utils.getContext(), "分享失败：" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtil.showShort(Utils.getContext(), "分享取消");
            }
        });

    }

    /**
     * The page's url argument goes into the first slot after the activity, the one the comment
     * above labels userName. buttonTitle fills the last slot before the listener. The listener is
     * null, so the page and the user get no result feedback.
     */
    @JavascriptInterface
    public void dsShareMiniprogram(String title, String content, String url, String thumb, String buttonTitle, String path, String webUrl) {
        if(activityRef.get()==null)return;

        // shareMiniprogram(activity, userName, path, title, desc, webpageUrl, imageUrl, miniprogramType, listener)
        UmengShare.shareMiniprogram(activityRef.get(), url, path, title, content, webUrl, thumb, buttonTitle, null);

    }

    /**
     * Opens the archive list in normal mode; selectArchive opens the same screen with IsSelect set
     * and waits for a result.
     */
    @JavascriptInterface
    public void completeArchive() {
        if(activityRef.get()==null)return;
        Activity activity=activityRef.get();
        activity.startActivity(new Intent(activity, PatientDocListActivity.class));
    }

    /**
     * Same rule as finish below: the host closes only when it is not MainActivity.
     */
    @JavascriptInterface
    public void goBackClick(){
        if(activityRef.get()==null)return;
        // The AI tab's host is MainActivity, which stays open (as in doctorDetail).
        if (!(activityRef.get() instanceof MainActivity)) {
            activityRef.get().finish();
        }
    }

    /**
     * Same body as goBackClick, so the page can use either name.
     */
    @JavascriptInterface
    public void finish(){
        if(activityRef.get()==null)return;
        if (!(activityRef.get() instanceof MainActivity)) {
            activityRef.get().finish();
        }
    }

    /**
     * Accepts either JSON or a bare doctor id. For "123", parsing throws, so doctorId stays "123"
     * and aiOrderNo is null. For {"doctorId":"9"}, doctorId becomes "9", then reading the missing
     * aiOrderNo throws, leaving aiOrderNo null and doctorId at "9".
     */
    @JavascriptInterface
    public void doctorDetail(String json) {
        if(activityRef.get()==null)return;
        if(TextUtils.isEmpty(json)){
            return;
        }
        String doctorId = json, aiOrderNo = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            doctorId = jsonObject.getString("doctorId");
            aiOrderNo = jsonObject.getString("aiOrderNo");
        } catch (JSONException e) {

        }
        Activity activity=activityRef.get();
        Intent intent = new Intent(activity, DoctorDetailActivity.class);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("aiOrderNo", aiOrderNo);

        // The detail screen is started before the host finishes, and MainActivity is kept open as
        // the host.
        activity.startActivity(intent);
        if (!(activity instanceof MainActivity)) {
            activity.finish();
        }
    }

    /**
     * Request code 17 is also used by openWindow, so the host receives both results under the same
     * code.
     */
    @JavascriptInterface
    public void selectDoctor(){
        if(activityRef.get()==null)return;
        Activity activity=activityRef.get();
        activity.startActivityForResult(new Intent(activity, DoctorSelectActivity.class), 17);
    }

    /**
     * The url is passed as given, with no null or empty check, to a new WebActivity.
     */
    @JavascriptInterface
    public void openWindow(String url){
        if(activityRef.get()==null)return;
        Activity activity=activityRef.get();
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url",url);
        activity.startActivityForResult(intent,17);
    }

    /**
     * 是否有权限
     */
    @JavascriptInterface
    public boolean hasPermission(String permission){
        // Maps "audio" to both RECORD_AUDIO and MODIFY_AUDIO_SETTINGS, "camera" to CAMERA and
        // "storage" to WRITE_EXTERNAL_STORAGE. It returns true only when EasyPermissions reports
        // all mapped permissions granted. An empty or unknown name, or a missing activity, gives
        // false.
        if(activityRef.get()==null)return false;
        if(!TextUtils.isEmpty(permission)){
            String[] permissions=null;
            switch (permission){
                case "audio"://录音
                    permissions=new String[]{android.Manifest.permission.RECORD_AUDIO,android.Manifest.permission.MODIFY_AUDIO_SETTINGS};
                    break;
                case "camera"://拍照;
                    permissions=new String[]{android.Manifest.permission.CAMERA};
                    break;
                case "storage"://存储;
                    permissions=new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    break;
            }
            if(permissions==null)return false;
            return EasyPermissions.hasPermissions(activityRef.get(),permissions);
        }
        return false;
    }

    /**
     * 请求权限
     */
    @JavascriptInterface
    public void requestPermission(String permission){
        // Uses the same name mapping as hasPermission and adds a Chinese rationale and a request
        // code: audio 66, camera 67, storage 65. Storage shares code 65 with saveImage, so the
        // host sees one code for both paths. The provider check comes first, so nothing happens
        // without a provider.
        if(TextUtils.isEmpty(permission))return;
        if(mProvider==null)return;
        String permissionDesc=null;
        String[] permissions=null;
        int code=0;
        switch (permission){
            case "audio"://录音
                permissions=new String[]{android.Manifest.permission.RECORD_AUDIO,android.Manifest.permission.MODIFY_AUDIO_SETTINGS};
                permissionDesc="应用需要录音权限，请授权";
                code = 66;
                break;
            case "camera"://拍照;
                permissions=new String[]{android.Manifest.permission.CAMERA};
                permissionDesc="应用需要拍照权限，请授权";
                code = 67;
                break;
            case "storage"://存储;
                permissions=new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                permissionDesc="应用需要存储权限，请授权";
                code = 65;
                break;
        }
        // An unknown permission name leaves permissions null and returns before the activity is
        // touched.
        if(permissions==null)return;
        if(activityRef.get()==null)return;

        // Bridge calls come on the WebView's JavaBridge thread; the provider answers through the
        // WebView and may show a dialog, both on the UI thread only.
        final String type=permission, desc=permissionDesc;
        // Final copies are needed because the anonymous Runnable can only capture effectively
        // final locals.
        final int requestCode=code;
        final String[] perms=permissions;
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProvider.requestPermission(type,desc,requestCode,perms);
            }
        });
    }


    @JavascriptInterface
    public void coupons(){
        if(activityRef.get()==null)return;
        Activity activity=activityRef.get();
        activity.startActivity(new Intent(activity, CouponActivity.class));
    }

    /**
     * Customer service details are cached in ProApp. The first call fetches them (see
     * asyncGetCustomerService) and opens the chat when they arrive. Later calls open the chat at
     * once from the cached target id and name.
     */
    @JavascriptInterface
    public void customerService(){
        if(activityRef.get()==null)return;
        if(ProApp.getInstance().customerService==null){
            // Shows the loading dialog: on the UI thread, not the JavaBridge thread.
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    asyncGetCustomerService();
                }
            });
        }else {
            Activity activity=activityRef.get();
            IMManager.getInstance().startConversationByIM(activity, ProApp.getInstance().customerService.kefuTargetId,ProApp.getInstance().customerService.kefuName);
        }
    }

    /**
     * An empty groupId is ignored. The conversation title is passed as an empty string.
     */
    @JavascriptInterface
    public void startConversation(final String groupId){
        if(activityRef.get()==null)return;
        if(TextUtils.isEmpty(groupId)){
            return;
        }
        IMManager.getInstance().startConversation(activityRef.get(),groupId,"");
    }

    /**
     * IsSelect=true makes the archive list a picker. The choice comes back to the host's
     * onActivityResult under request code 49.
     */
    @JavascriptInterface
    public void selectArchive(){
        if(activityRef.get()==null)return;
        Activity activity=activityRef.get();
        Intent intent=new Intent(activity, PatientDocListActivity.class);
        intent.putExtra("IsSelect",true);
        activity.startActivityForResult(intent, 49);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the intent is built in a later posted
     * message. With a provider, the host is finished after the start unless it is MainActivity.
     * Without one, the order screen is started for result 32 and the host stays open.
     */
    @JavascriptInterface
    public void toOrderPay(final String orderNo){
        if(activityRef.get()==null)return;
        postHandler = new Handler();
        postHandler.post(new Runnable() {
            @Override
            public void run() {
                if(activityRef.get()==null)return;
                Activity activity=activityRef.get();
                Intent intent=new Intent(activity, OrderInfoActivity.class);
                intent.putExtra("orderNumber",orderNo);
                if(mProvider!=null) {
                    // When there is no extra bundle, no orderType extra is added, so
                    // OrderInfoActivity uses its own default. When a bundle lacks the key, -1 is
                    // sent.
                    if(mProvider.getExtraBundle()!=null){
                        intent.putExtra("orderType",mProvider.getExtraBundle().getInt("orderType",-1));
                    }
                    // For example, a provider URL containing ".../Medicine/Archive/..." marks the
                    // order as an H5 drug order.
                    if(!TextUtils.isEmpty(mProvider.getUrl())&&mProvider.getUrl().contains("Medicine/Archive")){
                        intent.putExtra("isH5DrugOrder",true);
                    }
                    activity.startActivity(intent);
                    if (!(activity instanceof MainActivity)) {
                        activity.finish();
                    }
                }else {
                    activity.startActivityForResult(intent, 32);
                }
            }
        });
    }

    /**
     * A null doctorId is ignored, but drugConsult may be null. Unlike doctorDetail, the host is
     * not finished afterwards.
     */
    @JavascriptInterface
    public void drugConsult(String doctorId,String drugConsult){
        if(activityRef.get()==null)return;
        if(doctorId==null)return;
        Activity activity=activityRef.get();
        Intent intent = new Intent(activity, DoctorDetailActivity.class)
                .putExtra("doctorId",doctorId)
                .putExtra("drugConsult",drugConsult);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public int getAppType(){
        // Always returns 1; the page gets no other value from this method.
        return 1;
    }

    @JavascriptInterface
    public String getAppVersion(){
        return AppUtils.getVersionName(Utils.getContext());
    }

    @JavascriptInterface
    public String getAppUserInfo(){
        // Returns null when no user is stored. Otherwise it returns a JSON string with userId,
        // token, nickName, headImage, sex and birthdate. A JSONException from put is only logged,
        // and the object built so far is still returned.
        UserInfoModel userInfo = UserLiveData.getInstance().getUserInfo();
        if(userInfo!=null) {
            JSONObject obj =new JSONObject();
            try {
                obj.put("userId",userInfo.getUserId());
                obj.put("token",userInfo.token);
                obj.put("nickName",userInfo.getNickName());
                obj.put("headImage",userInfo.getHeadImage());
                obj.put("sex",userInfo.sex);
                obj.put("birthdate",userInfo.birthdate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj.toString();
        }
        return null;
    }

    @JavascriptInterface
    public String getUserId() {
        // Passes straight through to UserLiveData, as getUserToken does below.
        return UserLiveData.getInstance().getUserId();
    }

    @JavascriptInterface
    public String getUserToken() {
        return UserLiveData.getInstance().getToken();
    }

    /**
     * 保存图片
     */
    @JavascriptInterface
    public void saveImage(String image) {
        // The URL is kept in the public saveImageUrl field, so it outlives this call. With storage
        // permission granted, the image is saved at once; otherwise the permission is requested
        // with code 65 and nothing is saved here.
        if(activityRef.get()==null)return;
        if(TextUtils.isEmpty(image)){
            return;
        }
        saveImageUrl = image;
        Log.e("js2android", image);
        String[] permissions=new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(EasyPermissions.hasPermissions(activityRef.get(),permissions)){
            ImageManager.saveImage(saveImageUrl);
        }else {
            // The rationale dialog must be shown on the UI thread, not the JavaBridge thread.
            final Activity activity=activityRef.get();
            // The activity is held in a final local so the Runnable uses the same instance that
            // passed the checks above.
            if(activity==null)return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EasyPermissions.requestPermissions(activity,"应用需要存储权限，请授权",65, permissions);
                }
            });
        }
    }

    /**
     * 设置站点siteId
     */
    @JavascriptInterface
    public void setSiteId(String siteId, String ostype) {
        // commit() writes synchronously, so the values are on disk when the page's call returns.
        // loginWebSystem writes the same two keys to the same file, and whichever runs last wins.
        SharedPreferences sp = Utils.getContext().getSharedPreferences("logininfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("siteId", siteId);
        editor.putString("ostype",ostype);
        editor.commit();
    }

    /**
     * 点击返回
     */
    @JavascriptInterface
    public void goBack() {
        // Posted to the UI thread: onBackPressed reads the WebView's history.
        postHandler = new Handler(Looper.getMainLooper());
        // This Handler is bound to the main Looper, unlike the one in toOrderPay, so onBackPressed
        // runs on the UI thread whichever thread calls goBack. The activity is re-checked because
        // it may be gone by the time the post runs.
        postHandler.post(new Runnable() {
            @Override
            public void run() {
                if(activityRef.get()==null)return;
                activityRef.get().onBackPressed();
            }
        });
    }
    /**
     * 进入登录页面
     */
    @JavascriptInterface
    public void login() {
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing login screen instance. The
        // result comes back to the host under request code 2064.
        if(activityRef.get()==null)return;
        Intent loginIntent = new Intent(activityRef.get(), LoginDescActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activityRef.get().startActivityForResult(loginIntent, 2064);
    }

    /**
     *显示查看大图
     */
    @JavascriptInterface
    public void showPic() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * 隐藏菜单栏
     */
    @JavascriptInterface
    public void hiddenMenu() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * 显示菜单栏
     */
    @JavascriptInterface
    public void showMenu() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 登录Web端
     */
    @JavascriptInterface
    public void loginWebSystem(String siteId, String ostype, String userName, String password) {
        // Writes siteId and ostype under the same keys setSiteId uses, and stores the user name as
        // "account".
        SharedPreferences sp = Utils.getContext().getSharedPreferences("logininfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("siteId", siteId);
        editor.putString("ostype",ostype);
        editor.putString("account",userName);
        // The password is not kept on the device; a plain copy saved before is cleared.
        editor.remove("password");
        editor.commit();
    }

    /**
     * 获取定位经纬度
     */
    @JavascriptInterface
    public String toGetLocation() {

        return ",";
    }

    /**
     * 调用系统分享
     */
    @JavascriptInterface
    public void toShare(final String url) {
        // A null url is ignored. Any other value, including an empty string, is shared as plain
        // text after the post runs.
        if(url==null)return;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(activityRef.get()==null)return;
                shareIntent.setType("text/plain");
                shareIntent.removeExtra(Intent.EXTRA_STREAM);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "" + url);
                activityRef.get().startActivity(createChooser);
            }
        });
    }

    /**
     * 调用系统分享（分享图片）
     *
     * @param shareurl  要分享的连接
     * @param imageurl  要分享的图片
     */
    @JavascriptInterface
    public void toShareImg(final String shareurl, final String imageurl, final String thisChar) {
        // Only shareurl is null-checked. An empty or null imageurl skips the download and shares
        // text only, after resetting the intent the same way toShare does.
        if(shareurl==null)return;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                shareIntent.setType("text/plain");
                shareIntent.removeExtra(Intent.EXTRA_STREAM);
                if (imageurl == null || imageurl.equals("")) {

                } else {
                    File f = new File(new File(Environment.getExternalStorageDirectory(),
                            "cache"), "shareImage"+imageurl.substring(imageurl.lastIndexOf(".")));
                    //删除临时缓存文件

                    if (f.exists()) {
                        // Deleting first means a download that fails leaves no image from an
                        // earlier share under this name.
                        f.delete();
                    }
                    f.getParentFile().mkdirs();

                    //开始下载图片
                    try {
                        URL url = new URL(imageurl);

                        //打开连接
                        HttpURLConnection http = (HttpURLConnection) url.openConnection();
                        // A 5000 ms limit applies only to connecting; no read timeout is set here.
                        http.setConnectTimeout(5000);
                        http.setRequestMethod("GET");


                        // Only a 200 response attaches the image. Any other code or exception
                        // leaves the intent as plain text with no stream.
                        if (http.getResponseCode() == 200) {
                            FileOutputStream fileOutputStream = new FileOutputStream(f);
                            //获得网络资源
                            InputStream is = http.getInputStream();
                            //将网络资源写入到SD卡中
                            byte[] buffer = new byte[1024];
                            int length = 0;
                            while ((length = is.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, length);
                            }
                            is.close();
                            fileOutputStream.close();

                            shareIntent.setType("image/*");
                            // The URI comes from FileProvider7 together with
                            // FLAG_GRANT_READ_URI_PERMISSION, so the app chosen in the chooser can
                            // read the downloaded file.
                            Uri imageUri = FileProvider7.getUriForFile(Utils.getContext(), f);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // The text is thisChar followed directly by shareurl, with no separator added.
                shareIntent.putExtra(Intent.EXTRA_TEXT, thisChar + shareurl);
                // The activity is checked only now, after any download, just before the chooser
                // starts.
                if(activityRef.get()==null)return;
                activityRef.get().startActivity(createChooser);
            }
        });
    }


    /**
     * Public so customerService can call it on the UI thread, where the loading dialog is shown.
     * On success it caches the result in ProApp, refreshes the IM group info, conversation and
     * unread count, and then opens the chat. A server failure shows its error message. A parse
     * error shows error_msg1. A network error only closes the dialog.
     */
    public void asyncGetCustomerService(){
        if(activityRef.get()==null)return;
        // The activity is held strongly from here until the callback finishes, so the callback can
        // toast and open the chat even if the weak reference clears.
        final Activity act=activityRef.get();
        OkHttpClientManager.getInstance().showDialog(act);
        HttpRequestManager.getImCustomerServiceRoom( new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                OkHttpClientManager.getInstance().dismissDialog();
            }

            @Override
            public void onResponse(Object response) {
                try {
                    // The TypeToken keeps the generic BaseRes<CustomerService> type, so Gson fills
                    // data as CustomerService and the cast below holds.
                    BaseRes res = GsonConvert.fromJson(response.toString(), new TypeToken<BaseRes<CustomerService>>() {
                    }.getType());
                    if (res.isSuccess()) {
                        ProApp.getInstance().customerService= (CustomerService) res.data;
                        IMManager.getInstance().refreshGroupInfo(ProApp.getInstance().customerService.kefuTargetId,ProApp.getInstance().customerService.kefuName,ProApp.getInstance().customerService.kefuIcon);
                        IMManager.getInstance().getConversation(ProApp.getInstance().customerService.kefuTargetId);
                        IMManager.getInstance().getTotalUnReadCount();

                        IMManager.getInstance().startConversationByIM(act, ProApp.getInstance().customerService.kefuTargetId,ProApp.getInstance().customerService.kefuName);

                    } else {
                        ToastUtil.showShort(act, res.getErrorMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(act, act.getString(R.string.error_msg1));
                }
                // Placed after the try/catch so the dialog closes on success, server failure and
                // parse error alike.
                OkHttpClientManager.getInstance().dismissDialog();
            }
        });
    }
}
