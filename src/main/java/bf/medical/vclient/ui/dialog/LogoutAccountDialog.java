/*
 * Confirms account deletion using the shared common layout. onCreate sets the message and the sure
 * button's text from string resources. Cancel only dismisses the dialog; sure passes the shown
 * message to the listener and then dismisses.
 */
package bf.medical.vclient.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bf.medical.vclient.R;

/**
 * Asks once more before the account is deleted; only its two buttons close it.
 */
public class LogoutAccountDialog extends Dialog {

    private OnAccountConfirmListener mListener;
    private TextView mTvMessage;

    public LogoutAccountDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        // Kept in a field because the sure button's handler reads its text back when tapped.
        mTvMessage = findViewById(R.id.tv_message);
        mTvMessage.setText(R.string.logout_account_confirm);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tvSure = findViewById(R.id.tv_sure);
        tvSure.setText(R.string.logout_account_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener gets the text the user has just confirmed.
                if (mListener != null)
                    mListener.onConfirm(mTvMessage.getText().toString());
                // Dismissing after the callback means the listener runs while the dialog is still
                // showing.
                dismiss();
            }
        });
        // These run in onCreate, which happens on the first show, so they are in place before the
        // user can interact.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public LogoutAccountDialog setListener(OnAccountConfirmListener listener) {
        this.mListener = listener;
        return this;
    }

    public interface OnAccountConfirmListener {
        void onConfirm(String content);
    }
}
