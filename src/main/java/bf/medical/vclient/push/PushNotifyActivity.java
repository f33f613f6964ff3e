/*
 * Receives a notification click through the Umeng click activity, passes the message to
 * NotifyClickHandler and then closes itself.
 */
package bf.medical.vclient.push;

import android.content.Intent;
import android.os.Bundle;

import bf.medical.vclient.R;

import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifyActivity extends UmengNotifyClickActivity {

    private static String TAG = PushNotifyActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notify);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);

        // The message arrives as JSON under "body"; a parse failure is only printed, and finish()
        // still runs, so nothing opens for that click.
        String body = intent.getStringExtra("body");
        try {
            UMessage msg = new UMessage(new JSONObject(body));
            NotifyClickHandler.handlerMessage(PushNotifyActivity.this, msg, NotifyClickHandler.FROM_ACTIVITY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finish();
    }
}
