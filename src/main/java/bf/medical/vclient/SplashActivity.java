/*
 * Launch screen that gates startup on the privacy agreement and then routes to the main screen. A
 * saved agreement flag skips the dialog. Accepting saves the flag, runs ProApp's platform setup
 * and continues on the same path, while declining kills the process. After acceptance it records a
 * restart event, starts the bypass lookup and reconnects IM for a logged-in user. Two seconds
 * later it opens MainActivity, stacking a push-notification target or a launch-intent target above
 * it when present. The delayed jump is cancelled in onDestroy.
 */
package bf.medical.vclient;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.fun.event.EventManager;
import bf.medical.vclient.provider.im.IMManager;
import bf.medical.vclient.provider.umeng.UmengManager;
import bf.medical.vclient.push.NotifyClickHandler;
import bf.medical.vclient.push.NotifyEntity;
import bf.medical.vclient.ui.dialog.ApplyAgreementDialog;
import bf.medical.vclient.ui.main.MainActivity;
import bf.medical.vclient.util.IntentSchemeUtils;
import com.zenlevio.toolslib.utils.StatusBarUtils;

import com.zenlevio.toolslib.tools.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

//欢迎界面
public class SplashActivity extends AppCompatActivity {
    public static final String PRIVACY = "isAgreeAgreement";
    /**
     * Push payload read from the "extra" serializable extra; it is null when the launch intent
     * carries no such extra.
     */
    private NotifyEntity mNotifyEntity;
    private final Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNotifyEntity = (NotifyEntity) getIntent().getSerializableExtra("extra");
        // When the app already has a task and this is a plain launcher start, finishing here
        // returns the user to the existing task instead of rerunning the flow.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        //初始化界面
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);
        StatusBarUtils.setTranslucent(this);

        if(SharedPreferencesUtils.getInstance(this).getBoolean(PRIVACY, false)){
            doOnPrivacyAcceptedLater();
        }else{
            showAgreementDialog();
        }


    }


    private void showAgreementDialog() {
        ApplyAgreementDialog applyAgreementDialog = new ApplyAgreementDialog(this);
        applyAgreementDialog.setListener(new ApplyAgreementDialog.OnDialogEventListener() {
            @Override
            public void onSure() {
                // The flag is saved before initPlatform, so a later ProApp.onCreate will run
                // platform setup on its own.
                SharedPreferencesUtils.getInstance(SplashActivity.this).saveBoolean(PRIVACY, true);
                ProApp.getInstance().initPlatform();
                doOnPrivacyAcceptedLater();
            }
            @Override
            public void onCancel() {
                // Declining exits the whole app: the analytics session is closed, tracked
                // activities are cleared, then the process is killed. Any exception along the way
                // is ignored.
                try {
                    MobclickAgent.onKillProcess(SplashActivity.this);
                    ProApp.getInstance().clearActivitys();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } catch (Exception e) {
                }
            }
        });
        applyAgreementDialog.show();
    }

    private void initUserInfo(){
        // Only for a logged-in user: IM connects with the stored token, the user's profile is
        // refreshed in IM, and the mobile number is passed to UmengManager as the alias.
        if(UserLiveData.getInstance().isLogin()){
            //如果已经登录 则后台初始化用户信息
            IMManager.getInstance().connect(UserLiveData.getInstance().getRongCloudToken());
            IMManager.getInstance().refreshUserInfo(UserLiveData.getInstance().getUserId(), UserLiveData.getInstance().getNickName(), UserLiveData.getInstance().getHeadImage());
            UmengManager.getInstance().setAlias(this, UserLiveData.getInstance().getMobile());
        }
    }

    private void doOnPrivacyAcceptedLater(){
        initEvent();
        ProApp.getInstance().asyncSystemPackage();
        initUserInfo();
        startJumpActivity();
    }

    private void initEvent() {
        String userId = UserLiveData.getInstance().getUserId();
        // A restart event is recorded on every splash start once the privacy agreement is accepted
        // (it is uploaded too), with a possibly empty user id.
        EventManager.getInstance().insert("reStartApp", userId, null);
        EventManager.getInstance().asyncSubmitData();
    }


    private void startJumpActivity() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);

                //消息推送跳转
                Intent handlerMessageIntent = NotifyClickHandler.getHandlerMessageIntent(SplashActivity.this, SplashActivity.this.mNotifyEntity);
                //按启动 Intent 的标记跳转
                Intent flagActivityIntent = IntentSchemeUtils.getIntentByFlag(SplashActivity.this, getIntent());

                // The push target takes precedence over the launch-intent target. In either case
                // MainActivity comes first in the array, so going back from the target lands on
                // it.
                if (handlerMessageIntent != null) {
                    Intent[] intents = new Intent[2];
                    intents[0] = intent;
                    intents[1] = handlerMessageIntent;
                    startActivities(intents);

                } else if (flagActivityIntent != null) {
                    Intent[] intents = new Intent[2];
                    intents[0] = intent;
                    intents[1] = flagActivityIntent;
                    startActivities(intents);

                } else {
                    startActivity(intent);
                }
                // Finished so that back navigation never returns to the splash screen.
                finish();

            }
        }, 2000L);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending jump, so a splash screen closed within the two seconds does not still
        // open MainActivity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
