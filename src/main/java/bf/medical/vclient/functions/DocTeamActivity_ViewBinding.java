/*
 * Assigns DocTeamActivity's four BindView fields from views found under a root view, and clears
 * them again on unbind. Each lookup goes through ButterKnife's findRequired helpers, which fail at
 * bind time with the quoted field name when an id is missing or has the wrong view type.
 */
package bf.medical.vclient.functions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DocTeamActivity_ViewBinding implements Unbinder {
  private DocTeamActivity target;

  public DocTeamActivity_ViewBinding(DocTeamActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public DocTeamActivity_ViewBinding(DocTeamActivity target, View source) {
    this.target = target;

    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rfContent = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'rfContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DocTeamActivity target = this.target;
    // unbind works once; a second call throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so a later call hits the check above.
    this.target = null;

    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.rfContent = null;
  }
}
