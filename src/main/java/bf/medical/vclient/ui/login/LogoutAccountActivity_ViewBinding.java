/*
 * Wires LogoutAccountActivity's title bar, back arrow, title text, tip text and start button to
 * its fields, and unbind nulls all five. A second unbind throws because the stored target is
 * already cleared.
 */
package bf.medical.vclient.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LogoutAccountActivity_ViewBinding implements Unbinder {
  private LogoutAccountActivity target;

  @UiThread
  public LogoutAccountActivity_ViewBinding(LogoutAccountActivity target) {
    // The decor view is the root, so the lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogoutAccountActivity_ViewBinding(LogoutAccountActivity target, View source) {
    this.target = target;

    // view_title is bound as a plain View with no class check; the other lookups also throw on a
    // wrong type.
    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvLogoutTip = Utils.findRequiredViewAsType(source, R.id.tv_logout_tip, "field 'tvLogoutTip'", TextView.class);
    target.btnLogoutStart = Utils.findRequiredViewAsType(source, R.id.btn_logout_start, "field 'btnLogoutStart'", Button.class);
  }

  @Override
  public void unbind() {
    LogoutAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.tvLogoutTip = null;
    target.btnLogoutStart = null;
  }
}
