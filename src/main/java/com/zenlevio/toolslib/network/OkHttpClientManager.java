/*
 * Sends requests asynchronously on one shared OkHttpClient. The public methods only build a
 * Request.Builder (query string, JSON, form or multipart body), and each one ends in enqueue().
 * enqueue() adds the stored token and turns OkHttp's background callbacks into calls on the main
 * thread. The optional progress dialog is an instance field: showDialog() puts it up, and the
 * delivery of any answer or error closes it. Cancelling the dialog can cancel every call the
 * client has in flight. Cancelled calls reach no listener.
 */
package com.zenlevio.toolslib.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import bf.medical.vclient.util.Utils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The callback HTTP client of the screens: GET with a query map, JSON, form and multipart POST.
 * Every request carries the same "token" header as the Retrofit side (config_paper/token), and
 * every answer reaches its listener on the main thread, after the progress dialog, if one is up,
 * is dismissed.
 */
public class OkHttpClientManager {

    /**
     * While true, cancelling the progress dialog cancels the requests in flight and their
     * listeners hear nothing.
     */
    public static boolean IsCancleAfterAct = true;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    /**
     * volatile so the double-checked locking in getInstance() never hands out a partly built
     * manager.
     */
    private static volatile OkHttpClientManager instance;

    /**
     * A single client means one shared dispatcher and connection pool. cancelAll() therefore
     * reaches every request made through this manager, not only the one the dialog was shown for.
     */
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One dialog for the whole manager. With several requests in flight, the first answer to
     * arrive closes it.
     */
    private ProgressDialog dialog;

    public interface ResultCallbackListener {
        void onError(Request request, Exception e);

        /**
         * @param response the body text of the answer
         */
        void onResponse(Object response);
    }

    private OkHttpClientManager() {
        // Connecting, reading and writing each time out after 30 seconds. A timeout arrives as an
        // IOException through onError.
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpClientManager getInstance() {
        if (instance == null) {
            synchronized (OkHttpClientManager.class) {
                if (instance == null) {
                    instance = new OkHttpClientManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClientManager showDialog(Context context) {
        return showDialog(context, "加载中…");
    }

    /**
     * Returns this so a request can be chained, as in showDialog(ctx).getAsyn(...). It closes any
     * earlier dialog first, and it shows nothing for a context that is not a live Activity.
     */
    public OkHttpClientManager showDialog(Context context, String message) {
        dismissDialog();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            // Taps outside leave the dialog up. The back key can still cancel it, which runs the
            // listener below.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (IsCancleAfterAct) {
                        // Cancelled calls fail with isCanceled() true, and onFailure then stays
                        // silent.
                        client.dispatcher().cancelAll();
                    }
                }
            });
            dialog.show();
        }
        return this;
    }

    public void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // its window is gone with its activity
            }
            dialog = null;
        }
    }

    public void getAsyn(String url, ResultCallbackListener callback) {
        getAsyn(url, callback, null);
    }

    public void getAsyn(String url, ResultCallbackListener callback, Map<String, String> params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url, before anything is
        // queued. Parameters are percent-encoded, and null values are left out: {page=1, q=null}
        // gives ?page=1.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        enqueue(new Request.Builder().url(builder.build()), callback);
    }

    /**
     * POST of a JSON body.
     *
     * @param tag     a tag for the request; empty for none
     * @param headers more headers for this request, or null
     */
    public void postAsyn(String url, ResultCallbackListener callback, String tag, String json,
                         Map<String, String> headers) {
        // A non-empty tag can later be read back from the request.
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        if (!TextUtils.isEmpty(tag)) {
            builder.tag(tag);
        }
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header() replaces a header of the same name. enqueue() sets "token" afterwards,
                // so a stored non-empty token wins over one passed here.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        enqueue(builder, callback);
    }

    /**
     * POST of a form.
     */
    public void postAsyn(String url, ResultCallbackListener callback, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        enqueue(new Request.Builder().url(url).post(form.build()), callback);
    }

    /**
     * Multipart POST of one file under fileKey, with the params as text parts.
     */
    public void postAsyn(String url, ResultCallbackListener callback, File file, String fileKey,
                         Map<String, String> params) throws IOException {
        postAsyn(url, callback, new File[]{file}, new String[]{fileKey}, params);
    }

    /**
     * Multipart POST of files[i] under fileKeys[i], with the params as text parts.
     *
     * @throws IOException when a file can't be read
     */
    public void postAsyn(String url, ResultCallbackListener callback, File[] files, String[] fileKeys,
                         Map<String, String> params) throws IOException {
        // Null parameter values are skipped here too, as in the form and GET variants.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        // files[i] is sent under fileKeys[i], so fileKeys needs at least as many entries as files.
        // The first unreadable file throws before any request is sent.
        for (int i = 0; i < files.length; i++) {
            if (!files[i].canRead()) {
                throw new IOException("can't read " + files[i]);
            }
            body.addFormDataPart(fileKeys[i], files[i].getName(), RequestBody.create(STREAM, files[i]));
        }
        enqueue(new Request.Builder().url(url).post(body.build()), callback);
    }

    private void enqueue(Request.Builder builder, final ResultCallbackListener callback) {
        // The token is read again for every request, so one saved after login applies from the
        // next call on. Utils.init must have run first, or getContext() returns null.
        String token = Utils.getContext().getSharedPreferences("config_paper", Context.MODE_PRIVATE)
                .getString("token", null);
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        final Request request = builder.build();
        // OkHttp runs both callbacks on its own worker thread, and no listener is called from
        // there directly.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    deliverError(request, e, callback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx answer becomes an error: a 404 reaches onError as IOException
                    // "HTTP 404", with its body unread.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() reads the body from the network, so it runs here off the main
                    // thread, and before the close() in finally.
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is closed before the listener runs, so a listener may
                            // show a new one without it being dismissed straight away.
                            dismissDialog();
                            if (callback != null) {
                                callback.onResponse(body);
                            }
                        }
                    });
                } catch (IOException e) {
                    deliverError(request, e, callback);
                } finally {
                    // Closing releases the connection back to the pool, on success and on error
                    // alike.
                    response.close();
                }
            }
        });
    }

    /**
     * Posts the error to the main thread. Unlike onFailure, this path does not check for
     * cancellation.
     */
    private void deliverError(final Request request, final Exception e, final ResultCallbackListener callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }
}
