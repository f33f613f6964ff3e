/*
 * Caches images in a hidden folder on external storage, first shrinking them by sampling and then
 * lowering their JPEG quality. getImage(String) names the cache file from the MD5 of the source
 * path. It reads only the image bounds to pick inSampleSize, decodes the reduced bitmap,
 * recompresses it with compressImage and writes it with saveBitmap. getImage(Bitmap) does the same
 * for an in-memory bitmap under a timestamp name. The static isDirExists flag is shared:
 * createSDDir sets it, and saveBitmap reads it before writing.
 */
package com.zenlevio.toolslib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PictureScale {

    public static final String TAG = "PictureScale";
    /**
     * Resolved once, when the class loads; dirName and delFile build their paths on it.
     */
    public static final String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * getImage(String) returns files already under this folder as they are, without recompressing
     * them.
     */
    public static String dirName = SDPATH + "/.pic/zhll/";
    /**
     * Holds the result of the last createSDDir call. It can stay true after the folder is deleted,
     * which is why saveBitmap also checks isDirectory.
     */
    public static boolean isDirExists = false;
    public static final String Suffix_PNG = ".png";
    public static final String Suffix_JPG = ".jpg";
    public static final String Suffix_JPEG = ".jpeg";


    /**
     * @param dir
     * @Title: createSDDir
     * @Description: 在SD卡上创建文件夹
     */
    public static void createSDDir(String dir) {
        try {
            File pic = new File(dir);
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // Recurses upward to create missing parents and stops at the storage root, so a
                // call for SDPATH/.pic/zhll/ first handles SDPATH/.pic.
                if ((!pic.getParentFile().getAbsolutePath().equals(SDPATH)) && (!pic.getParentFile().exists())) {
                    createSDDir(pic.getParentFile().getAbsolutePath());
                }

                Log.d(TAG, "createSDDir:" + pic.getAbsolutePath());
                if (!pic.exists()) {
                    pic.mkdirs();
                }
                isDirExists = true;
            } else {
                isDirExists = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isDirExists = false;
        }
    }

    /**
     * 删除某个目录下的所有文件
     */
    public static void deleteDir(String path) {
        // A null or empty path falls back to the cache folder, so deleteDir(null) removes the
        // whole cache.
        if (path == null || path.length() <= 0) {
            path = dirName;
        }
        File dir = new File(path);
        if (dir.isDirectory() && dir.exists()) {
            File[] tmp = dir.listFiles();
            for (int i = 0; i < tmp.length; i++) {
                if (tmp[i].isFile()) {
                    tmp[i].delete();
                } else if (tmp[i].isDirectory()) {
                    // Depth-first: each subfolder is emptied and removed before its parent,
                    // because File.delete removes only empty directories.
                    deleteDir(tmp[i].getAbsolutePath());
                }
            }
            // 删除当前空目录。
            dir.delete();
        }
    }

    /**
     * 判断dir是否存在，如果不存在则返回false，如果存在则返回true
     *
     * @param dir
     * @return
     */
    public static boolean isDirExist(String dir) {
        boolean bln = false;
        File dirFile = new File(dir);
        // Returns false whenever storage is not mounted, even if the path exists.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Log.d(TAG, "SDDir:" + dirFile.getAbsolutePath());
            if (dirFile.isDirectory() && dirFile.exists()) {
                bln = true;
            }
        }
        return bln;
    }

    /**
     * 判断文件是否存在
     *
     * @param fileName
     * @return
     */
    public static boolean isFileExist(String fileName) {
        // The name is resolved inside the cache folder, not against the working directory.
        File pic = new File(dirName, fileName);
        Log.d(TAG, fileName + ":" + pic.exists());
        return pic.exists();
    }

    /**
     * 删除文件
     *
     * @param path
     */

    public static void delFile(String path) {
        // The path is appended to the storage root as a string, so it must begin with a separator,
        // as in /.pic/zhll/a.jpg.
        File pic = new File(SDPATH + path);
        if (pic.isFile() && pic.exists()) {
            pic.delete();
        }
    }

    /**
     * @param b
     * @param fileName
     * @return File
     * @Title: saveBitmap
     * @Description: 保存Bitmap 到SD卡上
     */
    public static File saveBitmap(Bitmap b, String fileName) {
        try {
            // Recreates the folder when the flag is false or when the folder has vanished since
            // the flag was set.
            if (!isDirExists || !new File(dirName).isDirectory()) {
                createSDDir(dirName);
            }
            if (isDirExists) {
                File fileFolder = new File(dirName, fileName);
                FileOutputStream out;
                // An existing file with the same name is kept and returned unchanged, so a cache
                // entry written once is reused.
                if (!fileFolder.exists()) {
                    out = new FileOutputStream(fileFolder);
                    // A name with none of the three suffixes matches neither branch, and nothing
                    // is written to the stream.
                    if (fileName.toLowerCase().endsWith(Suffix_JPEG) || fileName.toLowerCase().endsWith(Suffix_JPG)) {
                        b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } else if (fileName.toLowerCase().endsWith(Suffix_PNG)) {
                        b.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    out.flush();
                    out.close();
                }
                return fileFolder;
            } else {
                // null here means createSDDir found storage unmounted or threw.
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param image
     * @param fileName
     * @return Bitmap
     * @Title: compressImage
     * @Description: 压缩到500kb以内
     */
    public static Bitmap compressImage(Bitmap image, String fileName) {//质量压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        if (fileName.toLowerCase().endsWith(Suffix_JPEG) || fileName.toLowerCase().endsWith(Suffix_JPG)) {
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        } else if (fileName.toLowerCase().endsWith(Suffix_PNG)) {
            image.compress(Bitmap.CompressFormat.PNG, quality, baos);
        }
        // Example: a 1,300 KB JPEG at quality 100 is re-encoded at 90, 80 and so on until it is at
        // most 500 KB or quality reaches 10. Integer division counts 500.9 KB as 500, which ends
        // the loop.
        int options = 500; //文件大小不得大于500KB
        // 质量降到10以下时停止，PNG不受质量参数影响
        while (baos.toByteArray().length / 1024 > options && quality > 10) {
            baos.reset();//重置baos即清空baos
            quality -= 10;
            //压缩10%
            if (fileName.toLowerCase().endsWith(Suffix_JPEG) || fileName.toLowerCase().endsWith(Suffix_JPG)) {
                image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            } else if (fileName.toLowerCase().endsWith(Suffix_PNG)) {
                image.compress(Bitmap.CompressFormat.PNG, quality, baos);
            } else {
                break;
            }
            int length = baos.toByteArray().length;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // Decodes the final bytes into a new Bitmap; the input bitmap is not recycled here.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * @param filePathName
     * @return File
     * @Title: getImage
     * @Description: 缓存并压缩图片
     */
    public static File getImage(String filePathName) {
        File file = new File(filePathName);
        if (file.isFile() && file.exists()) {
            // Paths already inside the cache folder count as cached output and are returned
            // without re-encoding.
            if (filePathName.startsWith(dirName)) {

                return file;
            }
            // The name is the MD5 of the full source path plus its suffix. The same source always
            // maps to the same cache file, which saveBitmap then returns without rewriting.
            String fileName = createFileName(filePathName);
            BitmapFactory.Options newOpts = new BitmapFactory.Options();

            newOpts.inJustDecodeBounds = true;//只读边,不读内容
            // With inJustDecodeBounds set, the call allocates no pixels and only fills outWidth
            // and outHeight.
            Bitmap bitmap = BitmapFactory.decodeFile(filePathName, newOpts);

            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            float hh = 800f;
            float ww = 480f;
            int be = 1;//be=1表示不缩放
            // A 1920x1080 landscape image gives be = (int)(1920/480) = 4, or about 480x270. A
            // 1080x1920 portrait gives (int)(1920/800) = 2. Square images match neither branch and
            // stay at 1.
            if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
                be = (int) (newOpts.outWidth / ww);
            } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
                be = (int) (newOpts.outHeight / hh);
            }
            if (be <= 0) be = 1;
            newOpts.inSampleSize = be;//设置缩放比例
            newOpts.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(filePathName, newOpts);
            //压缩好比例大小后再进行质量压缩
            Bitmap bitmap1 = compressImage(bitmap, fileName);
            File file1 = saveBitmap(bitmap1, fileName);
            // Recycled once it is written, since the returned file now holds the result.
            recycleBitmap(bitmap1);
            return file1;
        }
        // null when the path is not an existing regular file.
        return null;
    }

    public static File getImage(Bitmap b) {
        // An empty argument produces a yyyyMMddHHmmss timestamp name ending in .jpeg.
        String fileName = createFileName("");
        File file = new File(dirName, fileName);
        String baseName = fileName.substring(0, fileName.length() - Suffix_JPEG.length());
        // Two calls within the same second would produce the same name, so _1, _2 and so on are
        // added until the name is unused.
        for (int i = 1; file.exists(); i++) {
            fileName = baseName + "_" + i + Suffix_JPEG;
            file = new File(dirName, fileName);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // Above 1024 KB at quality 100, the bitmap is re-encoded once at quality 50 before
        // sampling.
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();//重置baos即清空baos
            b.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        // The caller's bitmap is recycled here, so the caller must not use it after this call.
        recycleBitmap(b);
        ByteArrayInputStream isBm;
        Bitmap bitmap;
        isBm = new ByteArrayInputStream(baos.toByteArray());

        BitmapFactory.Options newOpts = new BitmapFactory.Options();

        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;//be=1表示不缩放
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        newOpts.inJustDecodeBounds = false;

        // A fresh stream is needed because the bounds pass already consumed the first one.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        //压缩好比例大小后再进行质量压缩
        Bitmap bitmap1 = compressImage(bitmap, file.getAbsolutePath());
        File file1 = saveBitmap(bitmap1, fileName);
        recycleBitmap(bitmap1);
        return file1;
    }

    public static String createFileName(String str) {
        if (str == null || str.length() == 0) {
            String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
            return (now + Suffix_JPEG);
        } else {
            // Non-empty input is hashed, so the name is 32 hex characters plus the source's
            // suffix, with .jpeg when the suffix is unknown.
            String fileName = MD5Utils.md5(str);
            if (str.toLowerCase().endsWith(Suffix_JPEG)) {
                fileName += Suffix_JPEG;
            } else if (str.toLowerCase().endsWith(Suffix_JPG)) {
                fileName += Suffix_JPG;
            } else if (str.toLowerCase().endsWith(Suffix_PNG)) {
                fileName += Suffix_PNG;
            } else {
                fileName += Suffix_JPEG;
            }
            return fileName;
        }
    }

    /**
     * 释放Bitmap
     *
     * @param param Bitmap
     */
    public static void recycleBitmap(Bitmap param) {
        // Skipping null and already-recycled bitmaps lets callers pass any bitmap, including a
        // decode result that may be null.
        if (param != null && !param.isRecycled()) {
            param.recycle();
        }
    }

    /**
     * 释放Bitmaps
     *
     * @param params Bitmap
     */
    public static void recycleBitmaps(Bitmap... params) {
        // A null varargs array is ignored; recycleBitmap skips any null elements.
        if (params == null) {
            return;
        }
        for (Bitmap param : params) {
            recycleBitmap(param);
        }
    }

}
