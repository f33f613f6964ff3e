/*
 * File helpers, some static and some on an instance bound to a Context. The instance methods walk
 * the internal and external cache folders recursively: they add up file sizes for display, and
 * they delete contents depth-first while keeping the folders themselves.
 */
package com.zenlevio.toolslib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.zenlevio.toolslib.PictureScale;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Files of the app: names for new pictures, the picture folder, and the caches the settings
 * screen measures and clears.
 */
public class FileUtils {

    private final Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    /**
     * Empties the picture folder of PictureScale.
     */
    public static void deleteFile() {
        PictureScale.deleteDir(PictureScale.dirName);
    }

    public static String generateFileName() {
        // A 14-digit timestamp to the second followed by a number from 1000 to 9999, so names made
        // in the same second differ only in those last four digits.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + (1000 + new Random().nextInt(9000));
    }

    /**
     * Writes the bitmap as JPEG; recycles it afterwards when asked.
     */
    public static boolean bitmap2File(Bitmap bitmap, File file, boolean recycle) {
        // try-with-resources closes the stream before finally runs, so the bitmap is recycled only
        // after writing ends, whether it succeeded or failed.
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    public void clearCacheDiskSelf(Activity activity) {
        deleteContents(activity.getCacheDir());
    }

    public void cleanCatchDisk(Activity activity) {
        // getExternalCacheDir() can return null when shared storage is unavailable; deleteContents
        // then does nothing.
        deleteContents(activity.getExternalCacheDir());
    }

    public String getTotalCacheSize(Context context) {
        // Example: 1536 bytes gives "1.50KB" and 3145728 bytes gives "3.00MB". Locale.CHINA keeps
        // the decimal separator a dot.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.2fKB", size / 1024f);
        }
        return String.format(Locale.CHINA, "%.2fMB", size / 1024f / 1024f);
    }

    private static long sizeOf(File file) {
        // A null or missing folder, such as an unavailable external cache, counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first, since File.delete() fails on a non-empty folder. The
            // folder passed in is kept, and failed deletions are ignored.
            deleteContents(child);
            child.delete();
        }
    }
}
