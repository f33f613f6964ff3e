/*
 * Connects the medication-suggestion screen's title bar, list and refresh-layout fields to their
 * views, and clears them later. The two-argument constructor looks up each id under the given root
 * and assigns the typed view to the activity. The one-argument form uses the window's decor view
 * as the root. unbind() succeeds once: it drops the activity reference, then nulls each field, and
 * a second call throws.
 */
package bf.medical.vclient.ui.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MedicinesSuggestActivity_ViewBinding implements Unbinder {
  private MedicinesSuggestActivity target;

  public MedicinesSuggestActivity_ViewBinding(MedicinesSuggestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MedicinesSuggestActivity_ViewBinding(MedicinesSuggestActivity target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong class for the typed lookups, makes construction throw
    // with the field named in the message.
    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.refvContent = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'refvContent'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MedicinesSuggestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.refvContent = null;
    target.mRefreshLayout = null;
  }
}
