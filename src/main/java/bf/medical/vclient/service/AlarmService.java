package bf.medical.vclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started service that reads the KEY_NOTIFY extra. Both branches return the default start mode.
 */
public class AlarmService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent may be null when the system restarts the service, so it is checked before
        // reading the extra.
        String operation = intent == null ? null : intent.getStringExtra("KEY_NOTIFY");
        if (operation == null || operation.trim().length() == 0) {
            return super.onStartCommand(intent, flags, startId);
        }

        return super.onStartCommand(intent, flags, startId);
    }


}
