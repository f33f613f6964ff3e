/*
 * Handles push notification events: arrivals are only logged and left to default handling, while a
 * click made with no user logged in opens the splash screen instead.
 */
package bf.medical.vclient.receiver;

import android.content.Context;
import android.content.Intent;

import bf.medical.vclient.SplashActivity;
import bf.medical.vclient.app.UserLiveData;

import io.rong.common.RLog;
import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class SealNotificationReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        RLog.e("RongLog_Manager", "preNotificationMessageArrived");
        // Returning false leaves the arriving notification to the default push handling.
        return false;
    }

    /**
     * 未登录时点击通知栏消息打开启动页并消费该点击，已登录时交给默认处理
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        if (!UserLiveData.getInstance().isLogin()) {
            Intent intentSplash = new Intent(context, SplashActivity.class);
            // The context passed to the receiver is not assumed to be an Activity, so the new-task
            // flag lets startActivity run from it.
            intentSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentSplash);
            return true;
        }

        return false;
    }

}
