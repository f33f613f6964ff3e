package bf.medical.vclient.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zenlevio.toolslib.tools.FileProvider7;
import com.zenlevio.toolslib.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Opens a file of the server in another app: downloads it into the app's cache, then hands it to
 * a viewer through the app's FileProvider.
 */
public class OpenFileUtil {

    /**
     * Name the next download is saved under; the caller sets it to the file's own name just before
     * downloadFile. Empty means the last part of the URL.
     */
    public static String tmpFileName;

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Downloads on OkHttp's own thread; opening the file and every toast happen on the main thread.
     */
    public static void downloadFile(final Context context, String url) {
        // Read once here; changing tmpFileName later has no effect on this download.
        String name = tmpFileName;
        if (TextUtils.isEmpty(name)) {
            name = Uri.parse(url).getLastPathSegment();
            if (name != null) {
                // Only the last name part is kept, so a name from the URL puts the file directly
                // in the cache folder.
                name = new File(name).getName();
            }
        }
        // A download with the same name overwrites the earlier one; with no name at all it is
        // saved as "file".
        final File file = new File(context.getCacheDir(), TextUtils.isEmpty(name) ? "file" : name);
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showFailure(context, "文件下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is closed on every path, failures included.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        showFailure(context, "文件下载失败");
                        return;
                    }
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                } catch (IOException e) {
                    showFailure(context, "文件下载失败");
                    return;
                }
                // The file is opened on the main thread only after its stream is closed, so the
                // viewer gets the whole file.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        openFile(context, file);
                    }
                });
            }
        });
    }

    private static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider7.getUriForFile(context, file), getMimeType(file.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starting from a non-activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort(context, "没有可以打开该文件的应用");
        }
    }

    /**
     * The type by the file's extension, e.g. "application/pdf" for ".pdf"; any type for others.
     */
    private static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String extension = dot >= 0 ? fileName.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "*/*";
    }

    private static void showFailure(final Context context, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(context, message);
            }
        });
    }
}
