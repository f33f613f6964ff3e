// Stand-in for uCrop 2.2.x (no registry here serves it): starts UCropActivity for a result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * UCrop.of(source, destination).withOptions(options).start(activity) crops the source into the
 * destination; the activity's onActivityResult gets REQUEST_CROP and getOutput(data) gives the
 * destination Uri.
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ASPECT_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_Y = "com.yalantis.ucrop.AspectRatioY";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.extras);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), REQUEST_CROP);
    }

    /** The Uri the cropped image was written to, or null. */
    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** Settings of the crop screen. */
    public static class Options {
        private final Bundle extras = new Bundle();

        /**
         * Accepted for the callers' sake; the plain crop screen has no gestures, so the values
         * change nothing.
         */
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
        }

        /** The crop is the largest centred part of the image with this width:height. */
        public void withAspectRatio(float x, float y) {
            extras.putFloat(EXTRA_ASPECT_X, x);
            extras.putFloat(EXTRA_ASPECT_Y, y);
        }

        /** Accepted for the callers' sake; the plain crop screen has no tool controls to hide. */
        public void setHideBottomControls(boolean hide) {
        }
    }
}
