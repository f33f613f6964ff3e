// Stand-in for the multi_image_selector fork's CropHelper (no registry here serves it): crops an image with Bitmap APIs.
package com.multi_image_selector.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import stubs.image.ExifRotation;

/**
 * A shared helper: crop(uri) cuts the centre of the image to the aspect of the crop size,
 * scales it to that size, saves it as JPEG under the save name in the cache dir and calls
 * onFinish(path). The crop runs at once, so no activity result is ever pending.
 */
public class CropHelper {
    private static final String TAG = "CropHelper";
    private static CropHelper instance;

    private final Context context;
    private String saveName;
    private int cropWidth;
    private int cropHeight;
    private OnFinishListener listener;

    public interface OnFinishListener {
        void onFinish(String path);
    }

    private CropHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CropHelper getInstance(Activity activity) {
        return instance(activity);
    }

    public static synchronized CropHelper getInstance(Fragment fragment) {
        return instance(fragment.requireContext());
    }

    private static CropHelper instance(Context context) {
        if (instance == null) {
            instance = new CropHelper(context);
        }
        return instance;
    }

    /** Drops the shared helper, so the next getInstance starts with no settings. */
    public static synchronized void distoryInstance() {
        instance = null;
    }

    /** The file name in the cache dir; empty means a time-based name. */
    public CropHelper setSaveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    /** The size of the result in pixels; 0 keeps the image's own size. */
    public CropHelper setCropSize(int width, int height) {
        cropWidth = width;
        cropHeight = height;
        return this;
    }

    public CropHelper setCallbackListener(OnFinishListener listener) {
        this.listener = listener;
        return this;
    }

    /** Nothing to do: crop() never starts another activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void crop(Uri uri) {
        try {
            String path = cropToFile(uri);
            if (listener != null) {
                listener.onFinish(path);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "crop failed: " + uri, e);
        }
    }

    private String cropToFile(Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        int rotation = ExifRotation.of(resolver, uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int width = rotation % 180 == 0 ? options.outWidth : options.outHeight;
        int height = rotation % 180 == 0 ? options.outHeight : options.outWidth;
        if (width <= 0 || height <= 0) {
            throw new IOException("not an image");
        }
        int outWidth = cropWidth > 0 ? cropWidth : width;
        int outHeight = cropHeight > 0 ? cropHeight : height;
        // The largest power-of-two reduction that still covers the result size.
        options.inSampleSize = 1;
        while (width / (options.inSampleSize * 2) >= outWidth && height / (options.inSampleSize * 2) >= outHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap source;
        try (InputStream in = resolver.openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in, null, options);
        }
        if (source == null) {
            throw new IOException("cannot decode");
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        // The centred part of the image that has the aspect of the result.
        int w = source.getWidth();
        int h = (int) ((long) w * outHeight / outWidth);
        if (h > source.getHeight()) {
            h = source.getHeight();
            w = (int) ((long) h * outWidth / outHeight);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        Bitmap result = Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);

        String name = TextUtils.isEmpty(saveName) ? "crop_" + System.currentTimeMillis() + ".jpg" : saveName;
        File file = new File(context.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
