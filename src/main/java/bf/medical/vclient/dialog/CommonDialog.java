/*
 * Shows a message with cancel and confirm buttons; confirm calls the optional listener and then
 * closes the dialog.
 */
package bf.medical.vclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bf.medical.vclient.R;

public class CommonDialog extends Dialog {
    private String message;

    public CommonDialog(@NonNull Context context) {
        super(context);
    }

    private TextView mTvMessage, mBtnCancel, mBtnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        mTvMessage = findViewById(R.id.tv_message);
        mBtnCancel = findViewById(R.id.tv_cancel);
        mBtnSure = findViewById(R.id.tv_sure);

        // The message is copied into the view only once, here, so setMessage must be called before
        // the dialog is first shown. Later calls do not update the text.
        mTvMessage.setText(message);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnSure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog open.
                if (mOnSureListener != null)
                    mOnSureListener.onSure();
                dismiss();
            }
        });
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Stays null until set, and confirm then just closes the dialog.
     */
    private onSureListener mOnSureListener;

    public CommonDialog setOnSureListener(onSureListener l) {
        this.mOnSureListener = l;
        return this;
    }

    public interface onSureListener {
        void onSure();
    }
}
