/*
 * Shows a pull-to-refresh two-column grid of popular groups, each group header followed by its
 * child items. init() sets up the title bar and refresh listener, builds the adapter and grid, and
 * then creates the view model and observes its result. The adapter must exist before the observer
 * can fire, since the observer writes into it. Loads start from a pull-to-refresh or from
 * updateUI(), and both call asyncPopularList(). Each result comes back through the observer, which
 * stops the refresh spinner and then either replaces the list or shows the error as a toast.
 */
package bf.medical.vclient.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.R;
import bf.medical.vclient.adapter.PopularAdapter;
import bf.medical.vclient.bean.PopularGroupModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.ui.article.ArticleActivity;
import bf.app.base.BaseExFragment;
import bf.medical.vclient.ui.main.vm.PopularViewModel;
import bf.medical.vclient.util.Utils;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabPopularFragment extends BaseExFragment {

    @BindView(R.id.refreshlayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    private PopularAdapter mAdapter;
    private PopularViewModel mViewModel;

    @Override
    protected void init() {
        // Lets ImmersionBar offset the title view for the status bar when the page draws under it.
        ImmersionBar.setTitleBar(this, new View[]{tvTitle});
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mViewModel.asyncPopularList();
            }
        });

        initRecyclerView();

        initViewModel();
    }

    private void initViewModel() {
        // Scoped to this fragment, so the same view model and its pending data survive
        // configuration changes.
        mViewModel = new ViewModelProvider(this).get(PopularViewModel.class);
        mViewModel.getPopularObserve().observe(this, new Observer<BaseRes<List<PopularGroupModel>>>() {
            @Override
            public void onChanged(BaseRes<List<PopularGroupModel>> result) {
                // Called before the success check so the spinner stops on failures as well.
                mRefreshLayout.finishRefresh();
                if (result.isSuccess()) {
                    // flatten each group header followed by its child items
                    List data = new ArrayList<>();
                    for (PopularGroupModel model : result.data) {
                        data.add(model);
                        if (model.childList != null)
                            data.addAll(model.childList);
                    }
                    // Replaces the whole list, so each refresh discards the previous items.
                    mAdapter.replaceData(data);
                } else {
                    ToastUtil.showShort(Utils.getContext(), result.getErrorMessage());
                }
            }
        });
    }

    private void initRecyclerView() {
        mAdapter = new PopularAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only type 1 items open an article; headers are ignored. The item is cast to
                // Serializable, so an item class that isn't serializable would throw here.
                if (mAdapter.getItemViewType(position) == 1) {
                    Intent intent = new Intent(getActivity(), ArticleActivity.class);
                    intent.putExtra("popular", (Serializable) mAdapter.getItem(position));
                    startActivity(intent);
                }
            }
        });
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        // Other types take one span each, so children sit two per row. A group with an odd count
        // leaves an empty cell before the next full-width header.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 0 spans the full row
                if (mAdapter.getItemViewType(position) == 0)
                    return 2;
                else
                    return 1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void updateUI() {
        // Reloads the list through the same observer path as a pull-to-refresh; mViewModel must
        // already be set by init().
        mViewModel.asyncPopularList();
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_tab_popular;
    }
}
