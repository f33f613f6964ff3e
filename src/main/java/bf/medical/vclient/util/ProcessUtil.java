/*
 * Tells whether the calling process is the app's main one by finding the current pid in the
 * system's process list. If that list is unavailable it searches the running services instead. Any
 * case with no match, or with neither list available, returns false.
 */
package bf.medical.vclient.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtil {

    public static boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) Utils.getContext().getSystemService(Context.ACTIVITY_SERVICE));
        String mainProcessName = Utils.getContext().getPackageName();
        int myPid = Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            // Fallback when the process list is null: a service running under this pid and
            // belonging to this package counts as a match.
            List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
            if (runningServices == null) {
                return false;
            }
            for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
                if (serviceInfo.pid == myPid && mainProcessName.equals(serviceInfo.service.getPackageName())) {
                    return true;
                }
            }
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // A match needs both this pid and a process name equal to the package name; other
            // processes of the same app carry other names.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
