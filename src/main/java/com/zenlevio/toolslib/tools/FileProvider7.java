package com.zenlevio.toolslib.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uris of the app's files for other apps: through the FileProvider "&lt;package&gt;.fileprovider"
 * from Android 7 on, where file:// Uris are refused.
 */
public class FileProvider7 {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the provider declared for this package; a file outside its
            // configured paths makes FileProvider throw IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * The media store's content Uri of an image file, or the provider's Uri when the store has no
     * row for it.
     */
    public static Uri getContentUri(Context context, String path) {
        // The row is looked up by its DATA path; try-with-resources closes the cursor on every
        // return.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is _ID, the only column asked for.
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
            }
        }
        return getUriForFile(context, new File(path));
    }
}
