/*
 * Binds the seven view fields of FileOnlineListActivity to views found by id under a root view,
 * then clears them all again on unbind.
 */
package bf.medical.vclient.functions;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class FileOnlineListActivity_ViewBinding implements Unbinder {
  private FileOnlineListActivity target;

  public FileOnlineListActivity_ViewBinding(FileOnlineListActivity target) {
    // The window's decor view is the root, so every id in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  public FileOnlineListActivity_ViewBinding(FileOnlineListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the message
    // names the field.
    target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srlayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.ryview = Utils.findRequiredViewAsType(source, R.id.ryview, "field 'ryview'", RecyclerView.class);
    target.llGetFile = Utils.findRequiredViewAsType(source, R.id.ll_getfile, "field 'llGetFile'", LinearLayout.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
  }

  @Override
  public void unbind() {
    FileOnlineListActivity target = this.target;
    // Unbinding works only once: target is cleared before the fields are nulled, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.mRefreshLayout = null;
    target.ryview = null;
    target.llGetFile = null;
    target.tvSubmit = null;
  }
}
