/*
 * Wraps Glide for the app. load() returns a Builder that collects a URL, placeholder, error image
 * and a circle or rounded-corner shape, and turns them into one Glide request when into() or
 * target() is called. saveImage fetches a bitmap on a background thread, writes it as a JPEG in
 * the app's files directory, then on the main thread adds it to the gallery, asks for a media scan
 * and shows a toast. The other static methods pass lifecycle and memory events to Glide; memory
 * trimming, low-memory handling and memory clearing take effect only in the main process.
 */
package bf.medical.vclient.provider.img;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenlevio.toolslib.utils.FileUtils;
import bf.medical.vclient.util.ProcessUtil;
import bf.medical.vclient.util.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.zenlevio.toolslib.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 这是加载图片的管理类
 */
public class ImageManager {

    /**
     * Shape codes kept in Builder.shape; NORMAL is the default value 0, meaning no crop or corner
     * transform.
     */
    private static final int NORMAL = 0;
    private static final int CIRCLE = 1;
    private static final int ROUND = 2;

    /**
     * 传入一个Context 进行加载图片
     */
    public static Builder load(Context context, String url) {
        return new Builder(context, url);
    }

    /**
     * into and target each build a new Glide request from the current fields, so a Builder can be
     * changed and reused between calls.
     */
    public static class Builder {

        private Context context;
        private String loadUrl;
        /**
         * Drawable resource ids where 0 means unset; getRequestBuilder skips an option whose id is
         * 0.
         */
        private int placeholder;
        private int errorResId;
        /**
         * Resource id used as the source only when loadUrl is empty and this id is not 0.
         */
        private int loadRes;
        private int shape;
        /**
         * Corner radius handed to RoundedCornersTransformation, with the margin fixed at 0.
         */
        private int roundRadio;
        private RoundedCornersTransformation.CornerType cornerType;

        public Builder(Context context, String loadUrl) {
            this.context = context;
            this.loadUrl = loadUrl;
        }

        public Builder placeholder(int placeholderId) {
            this.placeholder = placeholderId;
            return this;
        }

        public Builder error(int errorId) {
            this.errorResId = errorId;
            return this;
        }

        /**
         * circle and round write the same shape field, so whichever is called last decides the
         * shape.
         */
        public Builder circle() {
            this.shape = CIRCLE;
            return this;
        }

        /**
         * Shorthand that rounds all four corners.
         */
        public Builder round(int round) {
            round(round, RoundedCornersTransformation.CornerType.ALL);
            return this;
        }

        /**
         * 设置圆角模式
         */
        public Builder round(int roundRadio, RoundedCornersTransformation.CornerType cornerType) {
            this.shape = ROUND;
            this.roundRadio = roundRadio;
            this.cornerType = cornerType;
            return this;
        }

        /**
         * Only an ImageView gets a request; any other view is left unchanged.
         */
        public void into(View view) {
            RequestBuilder<Drawable> requestBuilder = getRequestBuilder();
            if (requestBuilder != null) {
                if (view instanceof ImageView) {
                    requestBuilder.into((ImageView) view);
                }
            }
        }

        /**
         * Delivers the result to a caller-supplied Glide Target instead of a view.
         */
        public void target(Target target) {
            RequestBuilder<Drawable> requestBuilder = getRequestBuilder();
            if (requestBuilder != null) {
                requestBuilder.into(target);
            }
        }

        /**
         * Picks the source in order: a non-empty loadUrl, then loadRes if it is not 0, otherwise
         * an empty-string model. For example, an empty url with loadRes 0 still yields a request
         * carrying the placeholder, error and shape options.
         */
        private RequestBuilder<Drawable> getRequestBuilder() {
            RequestBuilder<Drawable> builder = null;
            if (!TextUtils.isEmpty(loadUrl)) {
                builder = Glide.with(context).load(loadUrl);
            } else if (loadRes != 0) {
                builder = Glide.with(context).load(loadRes);
            } else {
                builder = Glide.with(context).load("");
            }
            if (builder != null) {
                RequestOptions requestOptions = new RequestOptions();
                if (placeholder != 0) {
                    requestOptions.placeholder(placeholder);
                }
                if (errorResId != 0) {
                    requestOptions.error(errorResId);
                }

                if (shape == CIRCLE) {
                    requestOptions.circleCrop();
                } else if (shape == ROUND) {
                    // optionalTransform applies the corners only to resource types Glide can
                    // transform, instead of failing on other types.
                    requestOptions.optionalTransform(new RoundedCornersTransformation(roundRadio, 0, cornerType));
                }
                builder.apply(requestOptions);
            }
            return builder;
        }
    }

    /**
     * 保存图片到相册
     */
    public static GlideDownloadTask saveImage(String fileUrl) {
        // AsyncTask.execute must be called on the main thread; the task is returned so the caller
        // can keep or cancel it.
        GlideDownloadTask downloadTask = new GlideDownloadTask();
        downloadTask.execute(fileUrl);
        return downloadTask;
    }

    /**
     * Returns null when the fetch fails or is interrupted, because every exception is caught and
     * only logged.
     */
    public static Bitmap getFileBitmap(String fileUrl) {
        Bitmap bitmap=null;
        try {
            bitmap = Glide.with(Utils.getContext())
                    .asBitmap()
                    .load(fileUrl)
                    .submit().get();// can block Main Thread.
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    public static class GlideDownloadTask extends AsyncTask<String, Object, File> {
        /**
         * Private, so instances come only from saveImage.
         */
        private GlideDownloadTask() {
        }

        @Override protected File doInBackground(String... strings) {
            if (strings != null) {
                // Only the first argument is used, as saveImage passes a single URL.
                Bitmap bitmap = getFileBitmap(strings[0]);
                if (bitmap != null) {
                    // Writes under a generated file name in the app's private files directory, so
                    // a local copy exists before it is handed to the gallery.
                    File file = new File(Utils.getContext().getFilesDir() + "/" + FileUtils.generateFileName() + ".jpg");
                    boolean result = FileUtils.bitmap2File(bitmap, file, false);
                    if (result) {
                        return file;
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the main thread, where toasts can be shown. A null file stands for either a
         * failed download or a failed write.
         */
        @Override protected void onPostExecute(File resultFile) {
            if (resultFile == null) {
                ToastUtil.showShort(Utils.getContext(),"图片下载失败，请稍后重试！");
                return;
            }
            try {
                // Copies the saved file into the gallery; FileNotFoundException, declared by
                // insertImage, is the only exception caught here.
                MediaStore.Images.Media.insertImage(Utils.getContext().getContentResolver(), resultFile.getAbsolutePath(), resultFile.getName(), null);

                MediaScannerConnection.scanFile(Utils.getContext(),
                        new String[] { resultFile.getAbsolutePath() }, new String[] { "image/jpeg" }, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
                // Also sends the scanner broadcast for the same file, in addition to the scanFile
                // request above.
                Utils.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(resultFile)));

                ToastUtil.showShort(Utils.getContext(),"图片保存成功！");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 当内存缓存需要被清理的时候调用
     */
    public static void onTrimMemory(int level) {
        // Trimming is skipped in any process other than the main one.
        if (ProcessUtil.isMainProcess()) {
            Glide.get(Utils.getContext()).trimMemory(level);
        }
    }

    /**
     * 内存非常低，当后台进程应该被杀掉的时候，这个方法在主线程中被调用
     */
    public static void onLowMemory() {
        if (ProcessUtil.isMainProcess()) {
            Glide.get(Utils.getContext()).onLowMemory();
        }
    }

    /**
     * onResume and onPause resume or pause the requests Glide tracks for the application context.
     */
    public static void onResume() {
        Glide.with(Utils.getContext()).resumeRequests();
    }

    public static void onPause() {
        Glide.with(Utils.getContext()).pauseRequests();
    }

    /**
     * 清除该View上的加载请求
     */
    public static void clearMomoryCache(View view) {
        // Cancels any pending load for the view and releases what Glide holds for it.
        Glide.with(Utils.getContext()).clear(view);
    }

    /**
     * 在主进程中清理内存缓存
     */
    public static void clearMomory() {
        // Clears only in the main process; any exception is swallowed, so callers never see a
        // failure.
        try {
            if (ProcessUtil.isMainProcess()) {
                Glide.get(Utils.getContext()).clearMemory();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 清理磁盘缓存的，一定要放在子线程中进行
     */
    public static void clearDiskCache() {
        // Glide requires clearDiskCache to run off the main thread, so in the main process it runs
        // on a new thread; in other processes it runs on the calling thread.
        try {
            if (ProcessUtil.isMainProcess()) {
                new Thread(new Runnable() {
                    @Override public void run() {
                        Glide.get(Utils.getContext()).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(Utils.getContext()).clearDiskCache();
            }
        } catch (Exception e) {

        }
    }
}
