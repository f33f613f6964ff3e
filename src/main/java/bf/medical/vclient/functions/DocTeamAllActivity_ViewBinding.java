/*
 * Assigns DocTeamAllActivity's four BindView fields from views found under a root view, and nulls
 * them on unbind. Each lookup goes through ButterKnife's findRequired helpers, which fail at bind
 * time with the quoted field name when an id is missing or a view has the wrong type.
 */
package bf.medical.vclient.functions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DocTeamAllActivity_ViewBinding implements Unbinder {
  private DocTeamAllActivity target;

  public DocTeamAllActivity_ViewBinding(DocTeamAllActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public DocTeamAllActivity_ViewBinding(DocTeamAllActivity target, View source) {
    this.target = target;

    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rfContent = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'rfContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DocTeamAllActivity target = this.target;
    // unbind works only once; target is cleared on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.rfContent = null;
  }
}
