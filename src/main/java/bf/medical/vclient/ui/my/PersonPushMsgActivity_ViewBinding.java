/*
 * Binds PersonPushMsgActivity's five annotated view fields by resource id and clears them again on
 * unbind. Each lookup goes through ButterKnife's findRequiredViewAsType, which fails if the id is
 * absent from the layout or the view is not of the requested class.
 */
package bf.medical.vclient.ui.my;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class PersonPushMsgActivity_ViewBinding implements Unbinder {
  private PersonPushMsgActivity target;

  public PersonPushMsgActivity_ViewBinding(PersonPushMsgActivity target) {
    // Without an explicit root view, the search starts from the activity's decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public PersonPushMsgActivity_ViewBinding(PersonPushMsgActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshlayout'", SmartRefreshLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    PersonPushMsgActivity target = this.target;
    // The target is nulled on the first call, so unbinding twice throws instead of clearing fields
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;
    target.recyclerview = null;
    target.refreshlayout = null;
    target.mEditText = null;
  }
}
