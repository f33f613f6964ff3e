/*
 * Handles a broadcast by bringing the MainActivity task to the front. When a call session exists,
 * it also opens the multi-party audio call screen as an incoming call, with permission checks
 * turned off.
 */
package bf.medical.vclient.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import io.rong.callkit.MultiAudioCallActivity;
import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;

import java.util.List;

public class OpenBroadcastReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        moveToFront(context);
        // A null session means no call is active, so only the task move happens.
        RongCallSession callSession = RongCallClient.getInstance().getCallSession();
        if (callSession != null) {
            Intent multiIntent = new Intent(context, MultiAudioCallActivity.class);
            multiIntent.putExtra("callAction", RongCallAction.ACTION_INCOMING_CALL.getName());
            multiIntent.putExtra("checkPermissions", false);
            // NEW_TASK lets a receiver's context start an activity, and setPackage limits
            // resolution to this app's own package.
            multiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            multiIntent.setPackage(context.getPackageName());
            context.startActivity(multiIntent);
        }
    }

    /**
     * Same scan as in ForeService: every running task whose base activity matches MainActivity is
     * moved to the front together with the home screen.
     */
    protected void moveToFront(final Context context) {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
            ActivityManager activtyManager = (ActivityManager) context .getSystemService(context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activtyManager.getRunningTasks(Integer.MAX_VALUE);
            for (int i = 0; i < runningTaskInfos.size(); i++) {
                Log.e("xk", "@@@@  "+ runningTaskInfos.get(i).baseActivity.toShortString());
                Log.e("xk", "  ID: "+ runningTaskInfos.get(i).id);

                if (runningTaskInfos.get(i).baseActivity .toShortString().indexOf("bf.medical.vclient/bf.medical.vclient.ui.main.MainActivity") > -1) {
                    activtyManager.moveTaskToFront(runningTaskInfos.get(i).id,ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }
        }
    }
}
