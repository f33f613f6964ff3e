package bf.medical.vclient.functions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bf.medical.vclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.liang.widget.JTabLayout;

/**
 * Binds the six views of FilePickListActivity by id. A missing view fails at bind time with the
 * named field.
 */
public class FilePickListActivity_ViewBinding implements Unbinder {
    private FilePickListActivity target;

    public FilePickListActivity_ViewBinding(FilePickListActivity target) {
        // With no source view given, ids are looked up in the whole activity window.
        this(target, target.getWindow().getDecorView());
    }

    public FilePickListActivity_ViewBinding(FilePickListActivity target, View source) {
        this.target = target;

        target.layoutTitle = Utils.findRequiredView(source, R.id.view_title, "field 'layoutTitle'");
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.srlayout = Utils.findRequiredViewAsType(source, R.id.srlayout, "field 'srlayout'", SwipeRefreshLayout.class);
        target.ryview = Utils.findRequiredViewAsType(source, R.id.ryview, "field 'ryview'", RecyclerView.class);
        target.tabMenu = Utils.findRequiredViewAsType(source, R.id.tab_menu, "field 'tabMenu'", JTabLayout.class);
    }

    @Override
    public void unbind() {
        FilePickListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutTitle = null;
        target.ivBack = null;
        target.tvTitle = null;
        target.srlayout = null;
        target.ryview = null;
        target.tabMenu = null;
    }
}
