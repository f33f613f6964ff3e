package bf.medical.vclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Helper that ForeService binds to: it takes the same foreground notification id and drops it
 * again, so the shared notification goes away while ForeService stays in the foreground.
 */
public class AssistService extends Service {

    /**
     * Hands out this very service object. That only works for a client in the same process.
     */
    public class LocalBinder extends Binder {
        public Service getService() {
            return AssistService.this;
        }
    }

    /**
     * One binder for the service's whole life, so every bind gets the same one.
     */
    private final LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
