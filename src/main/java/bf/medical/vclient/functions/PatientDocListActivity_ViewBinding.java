/*
 * Looks up each view that PatientDocListActivity needs in its layout by resource id, stores it in
 * the matching activity field, and nulls those fields in unbind(). The target reference serves as
 * the "still bound" flag, so a second unbind() throws.
 */
package bf.medical.vclient.functions;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PatientDocListActivity_ViewBinding implements Unbinder {
  private PatientDocListActivity target;

  public PatientDocListActivity_ViewBinding(PatientDocListActivity target) {
    // Searches from the window's decor view, so views anywhere in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public PatientDocListActivity_ViewBinding(PatientDocListActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is missing; the typed
    // lookups also cast the view to the given class.
    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.refvContent = Utils.findRequiredViewAsType(source, R.id.refv_content, "field 'refvContent'", RecyclerView.class);
    target.swiperefContent = Utils.findRequiredViewAsType(source, R.id.swiperef_content, "field 'swiperefContent'", SwipeRefreshLayout.class);
    target.ivGuideKnow = Utils.findRequiredViewAsType(source, R.id.iv_guide_know, "field 'ivGuideKnow'", ImageView.class);
    target.rlGuide = Utils.findRequiredViewAsType(source, R.id.rl_guide, "field 'rlGuide'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PatientDocListActivity target = this.target;
    // Reached on a repeated unbind(), because the first call set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from keeping its views after unbinding.
    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.refvContent = null;
    target.swiperefContent = null;
    target.ivGuideKnow = null;
    target.rlGuide = null;
  }
}
