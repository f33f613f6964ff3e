/*
 * Shows a loading dialog whose image plays the load animation and which the user cannot cancel.
 */
package bf.medical.vclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import bf.medical.vclient.R;

/**
 * 加载弹窗
 */

public class ProgressDialog extends Dialog {
    public ProgressDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        ImageView mImage = findViewById(R.id.img);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.load_animation);
        mImage.startAnimation(animation);
        // The back key and outside taps are ignored, so the caller must dismiss the dialog itself.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
