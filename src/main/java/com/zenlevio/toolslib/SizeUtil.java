/*
 * Reports the screen's width and height in pixels through a lazily created singleton that holds
 * the application context. getWindowSize() reads the display metrics from resources, while the
 * overload asks an activity's default display. findActivity unwraps ContextWrapper chains to reach
 * an AppCompatActivity for that overload.
 */
package com.zenlevio.toolslib;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

/**
 * @description 获取屏幕宽度工具类(单例)
 * @file SizeUtil
 */

public class SizeUtil {

    private Context context;

    private static SizeUtil instance;

    private SizeUtil(Context context) {
        // Keeping only the application context avoids holding an activity past its lifetime; later
        // getInstance calls ignore their context argument.
        this.context = context.getApplicationContext();
    }

    public static SizeUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SizeUtil.class) {
                // The second check inside the lock stops two racing threads from both creating an
                // instance.
                if (instance == null) {
                    instance = new SizeUtil(context);
                }
            }
        }
        return instance;
    }

    public SizeData getWindowSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new SizeData(metrics.widthPixels, metrics.heightPixels);
    }

    public SizeData getWindowSize(AppCompatActivity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new SizeData(metrics.widthPixels, metrics.heightPixels);
    }

    public static AppCompatActivity findActivity(Context context) {
        if (context instanceof AppCompatActivity)
            return (AppCompatActivity) context;
        else if (context instanceof ContextWrapper)
            return findActivity(((ContextWrapper) context).getBaseContext());
        // Returns null when the chain ends at a base context that is neither an AppCompatActivity
        // nor a ContextWrapper.
        return null;
    }

    /**
     * An inner, non-static class, so each SizeData needs the SizeUtil instance that creates it.
     */
    public class SizeData {
        public int height;
        public int width;

        public SizeData(int width, int height) {
            this.height = height;
            this.width = width;
        }
    }
}
