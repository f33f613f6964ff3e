/*
 * Shows a full-width bottom dialog with seven day checkboxes. Confirming reads them into two
 * strings, a comma-separated flag list and a display label, then dismisses the dialog and passes
 * both strings to the listener. Cancel or an outside tap just closes it. The checkbox fields are
 * filled only in onCreate, so the readers work only after the dialog has been created.
 */
package bf.medical.vclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import bf.medical.vclient.R;

public class AlarmSelectDayDialog extends Dialog {
    private CheckBox mCheckBox1, mCheckBox2,
        mCheckBox3, mCheckBox4, mCheckBox5, mCheckBox6, mCheckBox7;
    private OnAlarmSelectListener mListener;

    public AlarmSelectDayDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alarm_select_day);
        mCheckBox1 = findViewById(R.id.cb_day_1);
        mCheckBox2 = findViewById(R.id.cb_day_2);
        mCheckBox3 = findViewById(R.id.cb_day_3);
        mCheckBox4 = findViewById(R.id.cb_day_4);
        mCheckBox5 = findViewById(R.id.cb_day_5);
        mCheckBox6 = findViewById(R.id.cb_day_6);
        mCheckBox7 = findViewById(R.id.cb_day_7);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both strings are read before dismiss, and the listener runs only after the
                // dialog is closed.
                String val = getSelectDays();
                String show = getSelectShowDays();
                dismiss();
                if (mListener != null)
                    mListener.onSelect(val, show);
            }
        });
        settingDialog();
    }

    private String getSelectDays() {
        // Always yields seven flags in checkbox order, joined by six commas; with only boxes 1 and
        // 3 checked the result is 1,0,1,0,0,0,0.
        return getCheckVal(mCheckBox1) + "," +
            getCheckVal(mCheckBox2) + "," +
            getCheckVal(mCheckBox3) + "," +
            getCheckVal(mCheckBox4) + "," +
            getCheckVal(mCheckBox5) + "," +
            getCheckVal(mCheckBox6) + "," +
            getCheckVal(mCheckBox7);
    }

    private String getSelectShowDays() {
        // Appends each checked box's own label plus a space after the prefix. Boxes labelled A and
        // C give 周A C with a trailing space, and no checks give just 周.
        String val = "周" +
            getCheckShow(mCheckBox1) +
            getCheckShow(mCheckBox2) +
            getCheckShow(mCheckBox3) +
            getCheckShow(mCheckBox4) +
            getCheckShow(mCheckBox5) +
            getCheckShow(mCheckBox6) +
            getCheckShow(mCheckBox7);
        return val;
    }

    private String getCheckShow(CheckBox cb) {
        if (cb.isChecked())
            return cb.getText().toString() + " ";
        return "";
    }

    private String getCheckVal(CheckBox cb) {
        if (cb.isChecked()) {
            return "1";
        }
        return "0";
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public AlarmSelectDayDialog setListener(OnAlarmSelectListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * Called after setContentView. Clearing the decor padding and setting MATCH_PARENT width with
     * BOTTOM gravity pins the window edge to edge at the bottom of the screen.
     */
    private void settingDialog() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
        }
    }

    public interface OnAlarmSelectListener {
        /**
         * @param val  提交服务器days
         * @param show 显示到界面
         */
        void onSelect(String val, String show);
    }
}
