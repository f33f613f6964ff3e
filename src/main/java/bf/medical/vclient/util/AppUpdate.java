package bf.medical.vclient.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import bf.medical.vclient.BuildConfig;
import bf.medical.vclient.bean.VersionModel;
import bf.medical.vclient.data.BaseRes;

import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.tools.FileProvider7;
import com.zenlevio.toolslib.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * App update: asks the backend for the newest version (HttpIp.url_getVersionNew with this
 * BuildConfig.VERSION_CODE); when there is a newer one it asks the user, downloads the apk and
 * hands it to the system installer.
 */
public class AppUpdate {

    /**
     * 0: not checked yet in this run; 1: checked; 2: the apk is downloaded but installing waits
     * for the user to allow installs from this app (installApk() is called again on resume).
     */
    public static int firstOpen = 0;

    /**
     * A fixed name, so each download overwrites the previous apk.
     */
    private static final String APK_NAME = "vclient_update.apk";

    private final Activity activity;
    /**
     * Also tell the user when the app is already the newest version (a check the user asked for).
     */
    private final boolean showLatest;

    private AppUpdate(Activity activity, boolean showLatest) {
        this.activity = activity;
        this.showLatest = showLatest;
    }

    public static AppUpdate getUpateObj(Activity activity, boolean showLatest) {
        return new AppUpdate(activity, showLatest);
    }

    private File getApkFile() {
        // The external cache can be missing (null); the internal cache is used then. download and
        // installApk both call this, so both see the same path.
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        return new File(dir, APK_NAME);
    }

    /**
     * Checks for a newer version and, when there is one, asks whether to update.
     */
    public void updateversion() {
        new HttpInterface(activity).getVersionNew(String.valueOf(BuildConfig.VERSION_CODE), new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed automatic check stays silent; only a check the user asked for shows a
                // toast.
                if (showLatest) {
                    ToastUtil.showShort(activity, "检查更新失败");
                }
            }

            @Override
            public void onResponse(Object response) {
                BaseRes<VersionModel> res = GsonConvert.fromJson(response.toString(), new TypeToken<BaseRes<VersionModel>>() {
                }.getType());
                // There is an update only when the backend sets isNeedUpdate to 1 and gives a
                // download URL; any other answer, unparsable included, counts as newest.
                if (res != null && res.isSuccess() && res.data != null && res.data.isNeedUpdate == 1
                        && !TextUtils.isEmpty(res.data.downloadUrl)) {
                    showUpdateDialog(res.data);
                } else if (showLatest) {
                    ToastUtil.showShort(activity, "已是最新版本");
                }
            }
        });
    }

    private void showUpdateDialog(final VersionModel version) {
        // The check answers asynchronously, so the activity may be closing by now; no dialog is
        // shown then.
        if (activity.isFinishing()) {
            return;
        }
        boolean force = version.isForceUpdate == 1;
        // With isForceUpdate 1 the dialog can't be cancelled by back or an outside tap, and it has
        // no later button.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(TextUtils.isEmpty(version.updateContent) ? "有新版本可以更新" : version.updateContent)
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        download(version.downloadUrl);
                    }
                });
        // A forced update can't be put off.
        if (!force) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    private void download(String url) {
        ToastUtil.showShort(activity, "正在下载新版本");
        final File apk = getApkFile();
        // OkHttp calls back on its own thread, so toasts and installApk go through runOnUiThread.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(activity, "下载失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean saved = false;
                if (response.isSuccessful() && response.body() != null) {
                    // The body is streamed in 8 KB pieces, so the apk is never held whole in
                    // memory.
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        saved = true;
                    } catch (IOException e) {
                        // A partly written apk is deleted, so installApk can't find a broken file.
                        apk.delete();
                    }
                }
                // The response is closed whether or not the body was saved.
                response.close();
                final boolean ok = saved;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            installApk();
                        } else {
                            ToastUtil.showShort(activity, "下载失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Hands the downloaded apk to the installer. Where the user has not yet allowed installs from
     * this app, the setting is opened first and installing waits (firstOpen 2) until the screen
     * resumes.
     */
    public void installApk() {
        // Called after the download and again on resume while firstOpen is 2.
        File apk = getApkFile();
        if (!apk.exists()) {
            // With no apk there is nothing to install; the pending state is cleared.
            firstOpen = 1;
            return;
        }
        // From Android 8 (O), installing needs this app's own permission to install unknown apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            // On the first call the user is sent to the setting and 2 is kept; the next call, on
            // return, either installs or gives up.
            if (firstOpen != 2) {
                firstOpen = 2;
                Intent settings = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(settings);
            } else {
                // Back from the setting without allowing it.
                firstOpen = 1;
                ToastUtil.showShort(activity, "请允许安装未知应用后再更新");
            }
            return;
        }
        firstOpen = 1;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider7.getUriForFile(activity, apk), "application/vnd.android.package-archive");
        // The read grant lets the installer open the FileProvider uri; the new-task flag starts it
        // apart from this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
