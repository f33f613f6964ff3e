package bf.medical.vclient.ui.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Lets a page pick files (<input type="file">): the system picker is started on the activity, and
 * the activity hands its result back through onResult().
 */
public class MyWebChromeClient extends WebChromeClient {

    /**
     * The activity must pass this request code back to onResult unchanged, and its other requests
     * must not use the same code.
     */
    public static final int REQUEST_FILE_CHOOSER = 0x51;

    protected final Activity activity;
    protected final WebView webView;
    private ValueCallback<Uri[]> filePathCallback;

    public MyWebChromeClient(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A pick still open is answered empty: the page waits for one answer per request.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        // The callback is stored before the picker starts so that onResult can answer it.
        filePathCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // With no picker app, the page is answered empty at once and nothing is left waiting.
            filePathCallback = null;
            callback.onReceiveValue(null);
        }
        // true tells the WebView this client takes the request and will answer the callback.
        return true;
    }

    /**
     * Called by the activity with every result it gets; only the file picker's is taken.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // A cancelled pick is passed on too, so the page always gets its one answer.
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        // Cleared so that a later result can't answer the same request twice.
        filePathCallback = null;
    }
}
