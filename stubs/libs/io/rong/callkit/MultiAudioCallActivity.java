// Stand-in for RongCloud CallKit 5.x (no registry serves it, its cloud can't be had): the audio call screen. There
// is no call service: it only says so.
package io.rong.callkit;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MultiAudioCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("语音通话不可用");
        setContentView(text);
    }
}
