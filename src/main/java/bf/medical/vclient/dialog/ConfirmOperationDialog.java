/*
 * Asks the user to confirm an operation and shows the given date text. Confirm calls the optional
 * listener and closes the dialog, while cancel only closes it.
 */
package bf.medical.vclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bf.medical.vclient.R;

public class ConfirmOperationDialog extends Dialog {
    public ConfirmOperationDialog(@NonNull Context context, String date) {
        super(context);
        this.date = date;
    }

    private String date;
    private TextView tvDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_operation);
        tvDate = findViewById(R.id.tv_date);
        // append adds the date after any text tv_date already holds from the layout instead of
        // replacing it.
        tvDate.append(date);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener is called before dismiss.
                if (mListener != null)
                    mListener.onSure();
                dismiss();
            }
        });
        // With both flags off, the back key and outside taps do nothing, so the dialog closes only
        // through its two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private OnSureListener mListener;

    public ConfirmOperationDialog setListener(OnSureListener listener) {
        this.mListener = listener;
        return this;
    }

    public interface OnSureListener {
        void onSure();
    }
}
