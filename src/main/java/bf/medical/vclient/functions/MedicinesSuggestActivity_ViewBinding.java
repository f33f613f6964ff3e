/*
 * Connects a MedicinesSuggestActivity's title bar, list and refresh layout to its fields, and
 * nulls them again on unbind. Without a source view, the lookup uses the window's decor view, and
 * each required view is checked against the expected class.
 */
package bf.medical.vclient.functions;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MedicinesSuggestActivity_ViewBinding implements Unbinder {
  private MedicinesSuggestActivity target;

  @UiThread
  public MedicinesSuggestActivity_ViewBinding(MedicinesSuggestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MedicinesSuggestActivity_ViewBinding(MedicinesSuggestActivity target, View source) {
    this.target = target;

    // An untyped lookup, so view_title may be any View subclass.
    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.refvContent = Utils.findRequiredViewAsType(source, R.id.refv_content, "field 'refvContent'", RecyclerView.class);
    // The activity calls setRefreshing and its listener on this field, so the layout must contain
    // this view.
    target.swiperefContent = Utils.findRequiredViewAsType(source, R.id.swiperef_content, "field 'swiperefContent'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MedicinesSuggestActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.refvContent = null;
    target.swiperefContent = null;
  }
}
