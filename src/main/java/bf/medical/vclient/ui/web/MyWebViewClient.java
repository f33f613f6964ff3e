package bf.medical.vclient.ui.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http(s) pages in the WebView; any other scheme (tel:, weixin:, alipays:, ...) is handed to
 * the app that handles it. A WebActivity that hands on an alipays: link closes if it was asked to.
 */
public class MyWebViewClient extends WebViewClient {

    protected final Activity activity;
    protected final WebView webView;

    public MyWebViewClient(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return overrideUrl(request.getUrl());
    }

    /**
     * This String form serves WebViews older than the WebResourceRequest form; both go through
     * overrideUrl.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return overrideUrl(Uri.parse(url));
    }

    private boolean overrideUrl(Uri uri) {
        String scheme = uri.getScheme();
        // A URL with no scheme, and any http or https URL, stays in the WebView (false).
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        if (activity != null) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                // The screen closes only for alipays links, and only after the start succeeded.
                if ("alipays".equalsIgnoreCase(scheme) && activity instanceof WebActivity) {
                    ((WebActivity) activity).finishActivityWhenAlipayStart();
                }
            } catch (ActivityNotFoundException e) {
                // No app for this scheme: the page stays as it is.
            }
        }
        // true even when no app took the link, so the WebView never tries to load a foreign scheme
        // itself.
        return true;
    }
}
