/*
 * Shows toasts, doing nothing when the context is null.
 */
package com.zenlevio.toolslib.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String text, int duration) {
        if (context != null) {
            // The application context keeps the toast from holding on to an activity that may
            // finish while it is on screen.
            Toast.makeText(context.getApplicationContext(), text, duration).show();
        }
    }

    public static void showShort(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * The string is looked up here, so it needs the same null check as show().
     */
    public static void showShort(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }
}
