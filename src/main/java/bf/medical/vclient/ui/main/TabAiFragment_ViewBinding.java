/*
 * Sets TabAiFragment's WebView and status bar fields from the inflated view by id, and unbind
 * clears them again.
 */
package bf.medical.vclient.ui.main;

import android.view.View;
import android.webkit.WebView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TabAiFragment_ViewBinding implements Unbinder {
  private TabAiFragment target;

  public TabAiFragment_ViewBinding(TabAiFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.statusbar = Utils.findRequiredView(source, R.id.statusbar, "field 'statusbar'");
  }

  @Override
  public void unbind() {
    TabAiFragment target = this.target;
    // this.target is cleared first, so a second unbind fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.statusbar = null;
  }
}
