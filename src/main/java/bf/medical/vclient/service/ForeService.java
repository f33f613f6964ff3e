/*
 * Keeps the app process in the foreground and reacts to incoming calls. On creation, the service
 * publishes itself through the static instance and goes into the foreground. On old platforms it
 * does this directly; otherwise it binds AssistService, which shares the same notification id. It
 * then registers a received-call listener. When a call arrives, the service brings the
 * MainActivity task to the front, posts a message on the event bus and registers the listener
 * again.
 */
package bf.medical.vclient.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import bf.medical.vclient.R;
import bf.medical.vclient.ui.main.MainActivity;

import com.jeremyliao.liveeventbus.LiveEventBus;

import io.rong.calllib.IRongReceivedCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;

import java.util.List;

public class ForeService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance of the service
     * is alive.
     */
    public static ForeService instance = null;
    /**
     * Both this service and AssistService call startForeground with this id, which ties their
     * notifications together.
     */
    private final int FORESERVICE_PID = android.os.Process.myPid();
    private Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;

        setForeground();
        setListener();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    private void setForeground() {
        if (Build.VERSION.SDK_INT < 18) {
            // Below API 18 the service goes into the foreground directly, with a visible
            // notification.
            startForeground(FORESERVICE_PID,getNotification());
        } else {
            // 通过辅助服务以相同id进入前台后再移除，用来隐藏通知栏图标
            if (mConnection == null) mConnection = new AssistServiceConnection();
            Intent intent = new Intent(this, AssistService.class);
            // BIND_AUTO_CREATE creates AssistService if it is not running; the foreground work
            // then continues in onServiceConnected.
            bindService(intent, mConnection, Service.BIND_AUTO_CREATE);
        }
    }

    public Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.iv_logo1);
        builder.setContentTitle("蝶生健康");
        builder.setContentText("蝶生健康服务开启中");
        //Android 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 a notification must name a channel; minimum importance and secret
            // lock-screen visibility keep it as quiet as the platform allows.
            NotificationChannel channel = new NotificationChannel("dies21", "蝶生健康", NotificationManager.IMPORTANCE_MIN);
            channel.enableLights(false);
            // Configure the notification channel.
            channel.setShowBadge(false);//是否在久按桌面图标时显示此渠道的通知
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

            NotificationManager notificationManager = (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(channel);
            builder.setChannelId("dies21");
        }

        Intent intent = new Intent(this, MainActivity.class);//点击后主动调起APP
        // Request code 0, so every call resolves to the same PendingIntent opening MainActivity;
        // immutable, as Android 12+ requires a mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        return builder.build();
    }

    public void setListener() {
        // The listener calls setListener again after each received call, so a fresh listener
        // replaces the old one every time.
        RongCallClient.setReceivedCallListener(new IRongReceivedCallListener() {
            @Override
            public void onReceivedCall(RongCallSession rongCallSession) {
                openCall();
                setListener();
            }

            @Override
            public void onCheckPermission(RongCallSession rongCallSession) {

            }
        });
    }

    public void openCall(){
        // First moves the MainActivity task to the front, then posts voip_call on the event bus
        // for whatever subscribes to it.
        moveToFront(context);

        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE); //得到键盘锁管理器
        km.newKeyguardLock(""); //参数是LogCat里用的Tag

        LiveEventBus.get("E_GoPublish ", String.class).post("voip_call");				//消息总线去回调
    }

    /**
     * Scans up to Integer.MAX_VALUE running tasks and logs each task's base activity and id. Every
     * task whose base activity's short string contains the MainActivity component is moved to the
     * front; if none matches, nothing moves.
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

    private AssistServiceConnection mConnection;
    private class AssistServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Order matters here. This service goes into the foreground first. The assist service
            // then takes the same id and notification and at once leaves the foreground, removing
            // its notification, before the connection is dropped.
            Service assistService = ((AssistService.LocalBinder)service).getService();
            startForeground(FORESERVICE_PID,getNotification());
            assistService.startForeground(FORESERVICE_PID,getNotification());
            assistService.stopForeground(true);
            // Unbinding and clearing mConnection lets a later setForeground call create a new
            // connection.
            unbindService(mConnection);
            mConnection = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
}
