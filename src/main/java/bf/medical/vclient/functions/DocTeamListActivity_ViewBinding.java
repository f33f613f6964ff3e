/*
 * Butter Knife binding for DocTeamListActivity: the constructor looks up the title bar, back
 * button, title text and list views in the given root and assigns them to the activity's fields,
 * and unbind clears them.
 */
package bf.medical.vclient.functions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DocTeamListActivity_ViewBinding implements Unbinder {
  private DocTeamListActivity target;

  @UiThread
  public DocTeamListActivity_ViewBinding(DocTeamListActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DocTeamListActivity_ViewBinding(DocTeamListActivity target, View source) {
    this.target = target;

    // The findRequired lookups throw if a view id is missing or has the wrong type; srfContent is
    // not bound here.
    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rfContent = Utils.findRequiredViewAsType(source, R.id.rf_content, "field 'rfContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocTeamListActivity target = this.target;
    // A second unbind call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.rfContent = null;
  }
}
