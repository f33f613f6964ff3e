/*
 * Keeps at most one progress dialog in a static field. Each show() first dismisses the dialog
 * already held, and dismiss() clears the field even when the dialog's window is already gone.
 */
package com.fensanix.sdklib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown while WeChat is being started.
 */
public class ProgressDialogUtil {

    private static ProgressDialog dialog;

    public static void show(Context context) {
        show(context, "请稍候...", true);
    }

    public static void show(Context context, String message, boolean cancelable) {
        dismiss();
        // A dialog needs a running activity's window. For any other context, or for a finishing
        // activity, nothing is shown and the field stays null.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            dialog.show();
        }
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // its window is gone with its activity
            }
            // The field is cleared even if dismiss threw, so the next show() starts fresh.
            dialog = null;
        }
    }
}
