/*
 * Sets up the Umeng SDKs and keeps a single process-wide instance that tracks the push alias of
 * the signed-in user. preInit configures Umeng, the ACCS push channel and the WeChat share keys;
 * init hands push setup to UPushManager; setAlias, removeAlias and loginOut bind the device to a
 * user and unbind it.
 */
package bf.medical.vclient.provider.umeng;

import android.app.Application;
import android.content.Context;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.PlatformConfig;

import bf.medical.vclient.push.UPushManager;

public class UmengManager {

    public static final String IS_AGREE_AGREEMENT = "isAgreeAgreement";
    public static final String IS_AGREE_AGREEMENT_FIRST = "isAgreeAgreementFirst";

    private static UmengManager instance;
    /** The alias set last, which loginOut removes. */
    private String alias = "";

    private UmengManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each creating one.
     */
    public static UmengManager getInstance() {
        if (null == instance) {
            synchronized (UmengManager.class) {
                if (null == instance)
                    instance = new UmengManager();
            }
        }
        return instance;
    }


    public void preInit(Application application) {
        UMConfigure.preInit(application, "YOUR_UMENG_APP_KEY", "Umeng");
        // A failure in the ACCS setup is printed and swallowed, so the WeChat platform settings
        // below are still applied.
        try {
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            // The ACCS app key is the Umeng key with an "umeng:" prefix, and the tag "default" set
            // here is the same one given to TaobaoRegister below.
            builder.setAppKey("umeng" + ":" + "YOUR_UMENG_APP_KEY");
            builder.setAppSecret("YOUR_UMENG_APP_SECRET");
            builder.setTag("default");
            ACCSClient.init(application, builder.build());

            TaobaoRegister.setAccsConfigTag(application, "default");
        }catch(Exception e){
            e.printStackTrace();
        }

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setWXFileProvider("bf.medical.vclient.fileprovider");
    }

    /**
     * The push part (click handler, vendor channels, token registration and its upload) is
     * UPushManager's.
     */
    public void init(Application application) {
        // Push setup is skipped when UMConfigure reports that it is already initialised.
        if (!UMConfigure.isInit) {
            UPushManager.getInstance().init(application);
        }
    }

    /**
     * The token arrives asynchronously; UPushManager keeps it and uploads it for the user.
     */
    public void registerToken(Context context) {
        UPushManager.getInstance().registerToken(context);
    }

    public void setAlias(Context context, String aliasId){
        // The alias is stored before the request so that loginOut can remove it later; the
        // callback ignores the result, so the field is set even if binding fails.
        alias = aliasId;
        PushAgent.getInstance(context).setAlias(aliasId, "user", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
            }
        });
    }

    public void removeAlias(Context context, String aliasId ){
        PushAgent.getInstance(context).deleteAlias(aliasId, "user", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
            }
        });
    }

    public void loginOut(Context context){
        // Removes the alias stored last, which is empty if setAlias was never called, and then
        // clears the field; removeAlias on its own leaves the field unchanged.
        removeAlias(context, alias);
        alias = "";
    }
}
