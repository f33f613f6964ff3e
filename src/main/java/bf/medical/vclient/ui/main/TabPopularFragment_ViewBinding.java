/*
 * Binds the refresh layout, recycler view and title of TabPopularFragment from its layout by id,
 * and nulls them again on unbind. Every lookup is required, so a missing view or wrong class
 * throws when binding.
 */
package bf.medical.vclient.ui.main;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class TabPopularFragment_ViewBinding implements Unbinder {
  private TabPopularFragment target;

  public TabPopularFragment_ViewBinding(TabPopularFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    TabPopularFragment target = this.target;
    // A second unbind finds target null and throws, so this must be called once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.tvTitle = null;
  }
}
