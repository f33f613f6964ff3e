/*
 * Sets up the push and analytics SDKs for the app and manages the device token and the user alias
 * in one shared instance. init configures the SDK and installs a click handler that runs the
 * default launch and then passes the message to NotifyClickHandler. It then registers the vendor
 * channels and finally asks for a token. The shared register callback stores the token, posts
 * "success" on the "E_TOKEN" event bus and sends the token to the backend through
 * AsyncBackstageRequest. setAlias binds an account under the alias type "user", and loginOut
 * unbinds the last such account and forgets it.
 */
package bf.medical.vclient.push;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import bf.medical.vclient.app.AsyncBackstageRequest;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class UPushManager {
	private static UPushManager instance;
	private boolean isGetTokening = false;	//获取token中
	/**
	 * Null until the first successful registration; once it is set, registerToken no longer calls
	 * the SDK.
	 */
	private String umengToken;
	/**
	 * Last account given to setAlias; loginOut reads it and then clears it.
	 */
	private String aliasAccount;

	/**
	 * Creates the instance on first use; the second null check inside the lock keeps two threads
	 * that both passed the first check from building two instances.
	 */
	public static UPushManager getInstance() {
		if (instance == null) {
			synchronized (UPushManager.class) {
				if (instance == null) {
					instance = new UPushManager();
				}
			}
		}
		return instance;
	}

	private UPushManager() {
	}

	/**
	 * The SDK is configured before any PushAgent use, and token registration comes last, after the
	 * click handler and vendor channels are in place.
	 */
	public void init(Application app) {
		UMConfigure.init(app, "YOUR_UMENG_APP_KEY",
				"Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
		UMConfigure.setLogEnabled(false);
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

		initNotificationClickHandler(PushAgent.getInstance(app));
		//初始化厂商通道
		MiPushRegistar.register(app, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
		HuaWeiRegister.register(app);
		//注册推送服务
		registerToken(app);
	}

	/**
	 * 初自定义消息通知点击行为
	 * @param mPushAgent
	 */
	public void initNotificationClickHandler(PushAgent mPushAgent) {
		//默认为点击通知之后打开应用进入主Activity, 也可以换做其它的行为
		UmengNotificationClickHandler mNotificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                // The default launch runs first, so the app opens before NotifyClickHandler acts
                // on the message with the FROM_HANDLER source.
                super.launchApp(context, msg);
				NotifyClickHandler.handlerMessage(context, msg, NotifyClickHandler.FROM_HANDLER);
            }
        };
		mPushAgent.setNotificationClickHandler(mNotificationClickHandler);
	}

	/**
	 * Shared by every registerToken call, so any success updates the same umengToken field.
	 */
	private IUmengRegisterCallback resigerCallback = new IUmengRegisterCallback() {

		@Override
		public void onSuccess(String s) {
			Log.i("umeng-token","注册成功：deviceToken：-------->  " + s);
			umengToken = s;
			// Clearing the flag lets a later registerToken call run again; with the token now set,
			// that call still does nothing.
			isGetTokening = false;
			LiveEventBus.get("E_TOKEN", String.class).post("success");
			AsyncBackstageRequest.umengTokenRefresh(umengToken);
		}

		@Override
		public void onFailure(String s, String s1) {
			Log.e("umeng-token","注册失败：-------->  " + "s:" + s + ",s1:" + s1);
			// The token stays empty after a failure, so the next registerToken call starts a new
			// registration.
			isGetTokening = false;
		}
	};

	public String getUmengToken() {
		return umengToken;
	}

	//注册获取token
	public void registerToken(Context context) {
		// Example: a second call while the first is still pending finds isGetTokening true and
		// returns, so only one registration runs at a time.
		if (!isGetTokening && TextUtils.isEmpty(umengToken)) {		//没在获取，并且token为空才执行注册方法
			isGetTokening = true;
			PushAgent.getInstance(context).register(resigerCallback);
		}
	}

	public void setAlias(Context context, String account) {
		aliasAccount = account;
		// The callback ignores the result, so a failed alias bind is not reported.
		PushAgent.getInstance(context).setAlias(account, "user", new UTrack.ICallBack() {
			@Override
			public void onMessage(boolean b, String s) {
			}
		});
	}


	public void removeAlias(Context context, String account) {
		PushAgent.getInstance(context).deleteAlias(account, "user", new UTrack.ICallBack() {
			@Override
			public void onMessage(boolean b, String s) {
			}
		});
	}

	public void loginOut(Context context) {
		// Passes the account last given to setAlias to deleteAlias.
		removeAlias(context, aliasAccount == null ? "" : aliasAccount);
		// A second loginOut without a new setAlias passes an empty string to deleteAlias.
		aliasAccount = null;
	}
}
