/*
 * Confirm dialog on the shared dialog_common layout whose message is the refund question filled
 * with the order type's name; confirm runs the listener and then closes, cancel just closes.
 */
package bf.medical.vclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bf.medical.vclient.R;
import bf.medical.vclient.common.OrderType;

/**
 * Asks before a refund is applied for; the question names the kind of order.
 */
public class OrderConfirmDialog extends Dialog {

    private final int orderType;
    private OnSureListener mListener;

    public OrderConfirmDialog(@NonNull Context context, int orderType) {
        super(context);
        // Fixed at construction and read once in onCreate, so asking about another order takes a
        // new dialog.
        this.orderType = orderType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        TextView message = findViewById(R.id.tv_message);
        // getOrderTypeStr turns the type code into the text that fills the format argument of
        // order_refund_confirm.
        message.setText(getContext().getString(R.string.order_refund_confirm, OrderType.getOrderTypeStr(orderType)));
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener is optional; without one, confirm only closes the dialog.
                if (mListener != null)
                    mListener.onSure();
                dismiss();
            }
        });
    }

    /**
     * Returns this so the caller can chain setListener(...).show(), with the listener in place
     * before confirm can be pressed.
     */
    public OrderConfirmDialog setListener(OnSureListener listener) {
        this.mListener = listener;
        return this;
    }

    public interface OnSureListener {
        void onSure();
    }
}
