/*
 * Binds the doctor care screen's toolbar, title, refresh layout and list to the activity's fields
 * by id. unbind releases them so the activity no longer references those views. The one-argument
 * constructor looks them up under the window's decor view.
 */
package bf.medical.vclient.ui.my;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 医生关心
 */
public class DoctorCareActivity_ViewBinding implements Unbinder {
  private DoctorCareActivity target;

  public DoctorCareActivity_ViewBinding(DoctorCareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DoctorCareActivity_ViewBinding(DoctorCareActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under the root or the view has another type, and
    // names the field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DoctorCareActivity target = this.target;
    // unbind works once; a repeated call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tvTitle = null;
    target.mRefreshLayout = null;
    target.recyclerView = null;
  }
}
