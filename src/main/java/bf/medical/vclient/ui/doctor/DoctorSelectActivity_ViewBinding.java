/*
 * Connects the four view fields of DoctorSelectActivity to the views with matching ids, and clears
 * them later. The one-argument constructor searches the decor view of the activity window, while
 * the two-argument one takes any root view. Each lookup must find a view of the expected type, or
 * the ButterKnife helper throws with the field named in its message.
 */
package bf.medical.vclient.ui.doctor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class DoctorSelectActivity_ViewBinding implements Unbinder {
  private DoctorSelectActivity target;

  @UiThread
  public DoctorSelectActivity_ViewBinding(DoctorSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoctorSelectActivity_ViewBinding(DoctorSelectActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mToolbarTitle'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoctorSelectActivity target = this.target;
    // A second unbind call throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
