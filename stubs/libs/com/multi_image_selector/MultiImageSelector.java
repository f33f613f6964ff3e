// Stand-in for the multi_image_selector fork (no registry here serves it): starts the picker for a result.
package com.multi_image_selector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Opens the camera or MultiImageSelectorActivity for the caller's request code; the caller's
 * onActivityResult gets RESULT_OK with the extra "select_result" (ArrayList of file paths).
 */
public class MultiImageSelector {
    static final String EXTRA_RESULT = "select_result";
    static final String EXTRA_COUNT = "count";
    static final String EXTRA_MULTI = "multi";
    static final String EXTRA_ORIGIN = "origin";
    static final String EXTRA_CAMERA = "camera";

    private final Activity activity;
    private final Fragment fragment;
    private final int requestCode;
    private int count = 9;
    private boolean multi = true;
    private ArrayList<String> origin;
    private boolean onlyCamera;

    private MultiImageSelector(Activity activity, Fragment fragment, int requestCode) {
        this.activity = activity;
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    public static MultiImageSelector create(Activity activity, int requestCode) {
        return new MultiImageSelector(activity, null, requestCode);
    }

    public static MultiImageSelector create(Fragment fragment, int requestCode) {
        return new MultiImageSelector(null, fragment, requestCode);
    }

    /** The most images that can be chosen in multi mode. */
    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public MultiImageSelector multi() {
        multi = true;
        return this;
    }

    /** One image; a tap returns it at once. */
    public MultiImageSelector single() {
        multi = false;
        return this;
    }

    /** The paths shown as already chosen (multi mode). */
    public MultiImageSelector origin(ArrayList<String> origin) {
        this.origin = origin;
        return this;
    }

    /** true: take a photo, with no album. */
    public MultiImageSelector onlyeCamera(boolean onlyCamera) {
        this.onlyCamera = onlyCamera;
        return this;
    }

    /** Asks "拍照" or "从相册选择" (or opens the camera at once if only the camera is allowed). */
    public void showSelectDialog() {
        if (onlyCamera) {
            launch(true);
            return;
        }
        Context context = activity != null ? activity : fragment.requireActivity();
        new AlertDialog.Builder(context)
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> launch(which == 0))
                .show();
    }

    /** Opens the album (or the camera if only the camera is allowed). */
    public void start() {
        launch(onlyCamera);
    }

    private void launch(boolean camera) {
        Context context = activity != null ? activity : fragment.requireContext();
        Intent intent = new Intent(context, MultiImageSelectorActivity.class)
                .putExtra(EXTRA_COUNT, count)
                .putExtra(EXTRA_MULTI, multi)
                .putExtra(EXTRA_CAMERA, camera);
        if (origin != null) {
            intent.putStringArrayListExtra(EXTRA_ORIGIN, origin);
        }
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
