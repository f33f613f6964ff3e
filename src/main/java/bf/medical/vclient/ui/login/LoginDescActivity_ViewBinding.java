/*
 * Wires the views of a LoginDescActivity to its fields and clears them again. The constructors
 * look up each id under the source view and assign the typed result. unbind nulls every field it
 * set, and a second call throws because the stored target is already null.
 */
package bf.medical.vclient.ui.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginDescActivity_ViewBinding implements Unbinder {
  private LoginDescActivity target;

  @UiThread
  public LoginDescActivity_ViewBinding(LoginDescActivity target) {
    // The decor view is the root, so the lookups search the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginDescActivity_ViewBinding(LoginDescActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not of the given class, so the layout
    // must hold all eight views.
    target.ckAgree = Utils.findRequiredViewAsType(source, R.id.ck_agree, "field 'ckAgree'", AppCompatCheckBox.class);
    target.tvAgree1 = Utils.findRequiredViewAsType(source, R.id.tv_agree1, "field 'tvAgree1'", TextView.class);
    target.tvAgree2 = Utils.findRequiredViewAsType(source, R.id.tv_agree2, "field 'tvAgree2'", TextView.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", TextView.class);
    target.ivThirdQq = Utils.findRequiredViewAsType(source, R.id.iv_third_qq, "field 'ivThirdQq'", ImageView.class);
    target.ivThirdWx = Utils.findRequiredViewAsType(source, R.id.iv_third_wx, "field 'ivThirdWx'", ImageView.class);
    target.ivThirdWb = Utils.findRequiredViewAsType(source, R.id.iv_third_wb, "field 'ivThirdWb'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginDescActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled only after this.target is cleared, so the check above already guards
    // against repeat calls.
    target.ckAgree = null;
    target.tvAgree1 = null;
    target.tvAgree2 = null;
    target.tvLogin = null;
    target.ivThirdQq = null;
    target.ivThirdWx = null;
    target.ivThirdWb = null;
    target.ivClose = null;
  }
}
