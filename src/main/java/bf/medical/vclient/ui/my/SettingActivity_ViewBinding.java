/*
 * Binds SettingActivity's fourteen annotated view fields by resource id and nulls each one on
 * unbind. Typed lookups use findRequiredViewAsType, which fails when an id is missing or the view
 * has a different class. The title container is fetched with findRequiredView because its field is
 * a plain View. The activity's click handlers rely on these fields, so they are valid only between
 * construction and unbind.
 */
package bf.medical.vclient.ui.my;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Delegates to the two-argument constructor with the decor view as the search root, which
    // requires the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // No type check is needed here because the field is declared as View, so any view found under
    // that id is accepted.
    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.layoutXieyi1 = Utils.findRequiredViewAsType(source, R.id.layout_xieyi1, "field 'layoutXieyi1'", TextView.class);
    target.layoutXieyi2 = Utils.findRequiredViewAsType(source, R.id.layout_xieyi2, "field 'layoutXieyi2'", TextView.class);
    target.layoutCall = Utils.findRequiredViewAsType(source, R.id.layout_call, "field 'layoutCall'", RelativeLayout.class);
    target.tvCall = Utils.findRequiredViewAsType(source, R.id.tv_call, "field 'tvCall'", TextView.class);
    target.layoutClearcache = Utils.findRequiredViewAsType(source, R.id.layout_clearcache, "field 'layoutClearcache'", RelativeLayout.class);
    target.tvCacheDetail = Utils.findRequiredViewAsType(source, R.id.tv_cache_detail, "field 'tvCacheDetail'", TextView.class);
    target.layoutAboutus = Utils.findRequiredViewAsType(source, R.id.layout_aboutus, "field 'layoutAboutus'", RelativeLayout.class);
    target.tvAbout = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'tvAbout'", TextView.class);
    // tv_logout must be a Button in the layout; the field type makes a TextView there fail the
    // lookup.
    target.tvLogout = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'tvLogout'", Button.class);
    target.tvAccountLogout = Utils.findRequiredViewAsType(source, R.id.tv_account_logout, "field 'tvAccountLogout'", TextView.class);
    target.layoutBeiAn = Utils.findRequiredViewAsType(source, R.id.layoutBeiAn, "field 'layoutBeiAn'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind finds target already null and throws, so every field is cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared in the same order they were bound, which releases the activity's
    // references to its views after teardown.
    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.layoutXieyi1 = null;
    target.layoutXieyi2 = null;
    target.layoutCall = null;
    target.tvCall = null;
    target.layoutClearcache = null;
    target.tvCacheDetail = null;
    target.layoutAboutus = null;
    target.tvAbout = null;
    target.tvLogout = null;
    target.tvAccountLogout = null;
    target.layoutBeiAn = null;
  }
}
