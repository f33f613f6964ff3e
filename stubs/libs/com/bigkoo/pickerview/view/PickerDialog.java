// Stand-in for Android-PickerView 4.x (no registry here serves it): the dialog shell both pickers share.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * A Dialog built in code: a bar (cancel, title, confirm) over a row of NumberPicker columns.
 * The bar and the columns sit in a container inside a FrameLayout, so the container's layout
 * params are FrameLayout.LayoutParams.
 */
abstract class PickerDialog {
    final Context context;
    final LinearLayout columns;
    private final Dialog dialog;
    private final LinearLayout container;

    PickerDialog(Context context, String title, boolean isDialog) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, isDialog ? Gravity.CENTER : Gravity.BOTTOM);
        if (isDialog) {
            lp.leftMargin = lp.rightMargin = px(24);
        }
        FrameLayout root = new FrameLayout(context);
        root.addView(container, lp);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = barText("取消", 0xFF666666, px(12));
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView titleView = barText(title, Color.BLACK, 0);
        titleView.setGravity(Gravity.CENTER);
        TextView confirm = barText("确定", 0xFF1E88E5, px(12));
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            onConfirm(v);
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        container.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(44)));

        columns = new LinearLayout(context);
        columns.setPadding(px(8), px(8), px(8), px(8));
        container.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(isDialog ? Gravity.CENTER : Gravity.BOTTOM);
        }
    }

    /** The confirm button was tapped; v is that button. */
    abstract void onConfirm(View v);

    public void show() {
        dialog.show();
    }

    /**
     * Always a Dialog here, even when isDialog is false; the library creates its Dialog only in
     * dialog mode and otherwise returns null.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /** The container of the bar and the columns (its parent is a FrameLayout). */
    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    /** Adds an empty column of equal width. */
    NumberPicker addColumn() {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Shows labels[k] for value min + k and selects value (clamped to the range). */
    static void setValues(NumberPicker picker, int min, String[] labels, int value) {
        if (labels.length == 0) {
            labels = new String[]{""};
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(min + labels.length - 1);
        picker.setMinValue(min);
        picker.setDisplayedValues(labels);
        picker.setValue(Math.max(min, Math.min(value, min + labels.length - 1)));
        picker.setWrapSelectorWheel(false);
    }

    private int px(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private TextView barText(String text, int color, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(px(44));
        return view;
    }
}
