/*
 * Shows a paged list of articles for one popular column, filterable by tab, and opens each item as
 * a web page or video. The column comes from the launching intent in init. updateUI wires up the
 * refresh layout, tabs and list, then starts an automatic refresh. Refresh and tab changes both go
 * through reload, which resets the page and the list and bumps requestGeneration. Load-more calls
 * getData to append the next page. Each request keeps the generation it was sent under, and
 * callbacks from an older generation are ignored, so a stale page never lands in a reset list.
 */
package bf.medical.vclient.ui.article;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.ArticleAdapter;
import bf.medical.vclient.bean.ArticleModel;
import bf.medical.vclient.bean.PopularItemModel;
import bf.medical.vclient.common.ArticleType;
import bf.medical.vclient.data.BasePageRes;
import bf.medical.vclient.data.BasePagin;
import bf.medical.vclient.functions.VideoActivity;
import bf.medical.vclient.ui.web.WebActivity;
import bf.medical.vclient.util.GsonConvert;
import bf.medical.vclient.util.NoDoubleClickUtils;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Collections;
import java.util.List;

import okhttp3.Request;

public class ArticleActivity extends BaseExActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.refv_content)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout mRefreshLayout;

    private ArticleAdapter mAdapter;
    /**
     * Next page to request, starting at 1; it advances only after a full page arrives.
     */
    private int currentPage = 1;
    /**
     * Rows per request; a response shorter than this marks the last page.
     */
    private int pageSize = 10;
    private String popularId;
    /**
     * Category index sent to the server, or -1 for all categories, which sends an empty category
     * id.
     */
    private int type = -1;
    /**
     * Bumped whenever the list is reset, so responses to earlier requests are dropped.
     */
    private int requestGeneration;

    /**
     * Intent extra key holding a serialized PopularItemModel, not a plain id string.
     */
    public final static String EXTRA_POPULARID = "popular";

    @Override
    protected int initLayoutId() {
        return R.layout.activity_article;
    }

    @Override
    public void initTitleHolder(View view) {

    }

    @Override
    protected void init() {
        PopularItemModel popularItemModel = (PopularItemModel) getIntent().getSerializableExtra(EXTRA_POPULARID);
        // Without the extra, popularId stays null and the title keeps its layout text.
        if (popularItemModel != null) {
            popularId = popularItemModel.id;
            tvTitle.setText(popularItemModel.columnName);
        }

        initToolbar(mToolbar);
    }

    @Override
    protected void updateUI() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reload();
            }
        });

        initTablayout();
        initRecyclerView();
        // Triggers onRefresh, which performs the first reload.
        mRefreshLayout.autoRefresh();
    }

    private void initTablayout() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 第一个标签表示全部，不带分类
                type = tab.getPosition() - 1;
                // Changing the category reuses the refresh path, so the page and the list reset
                // together. If a load is still running, the reset is done here directly.
                if (!mRefreshLayout.autoRefresh()) {
                    reload();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initRecyclerView() {
        RecyclerView.ItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) divider).setDrawable(ContextCompat.getDrawable(context, R.drawable.shape_divide_line));
        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ArticleAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (NoDoubleClickUtils.isDoubleClick()) return;

                ArticleModel item = mAdapter.getItem(position);
                // Image-type articles open in WebActivity, either from their link or from their
                // inline content; video-type articles open VideoActivity with the link; any other
                // type does nothing.
                if (ArticleType.IMAGE == item.type) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("extra_id", item.id);
                    intent.putExtra("title", item.title);
                    intent.putExtra("extra_key", "scienceArticleBrowsClick");
                    if (!TextUtils.isEmpty(item.linkUrl)) {
                        intent.putExtra("url", item.linkUrl);
                    } else {
                        // Without a link, the article body is wrapped in an HTML page and passed
                        // as the content that WebActivity shows. Every img gets width=100% so
                        // images fit the screen width.
                        String after = ("<html><head><title>" + item.title + "</title></head><body>" + item.content + "</body></html>").replaceAll("<img", "<img width=100% ");
                        intent.putExtra("content", after);
                    }
                    startActivity(intent);
                } else if (ArticleType.VIDEO == item.type) {
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("title", item.title);
                    intent.putExtra("url", item.linkUrl);
                    startActivity(intent);
                }
            }
        });
        // The empty view shows while the adapter holds no rows, including right after reload
        // clears it.
        mAdapter.setEmptyView(R.layout.layout_empty_view, mRecyclerView);
        mAdapter.bindToRecyclerView(mRecyclerView);
    }

    private void reload() {
        // Incrementing first means any response still in flight from before the reset fails the
        // generation check and is discarded.
        requestGeneration++;
        currentPage = 1;
        // The list is cleared here rather than on response, so a refresh starts from an empty
        // list; re-enabling load-more undoes the end-of-data state left by a short page.
        mAdapter.replaceData(Collections.emptyList());
        mRefreshLayout.setEnableLoadMore(true);
        getData();
    }

    public void getData() {
        // Type -1 becomes an empty category id; any other value is sent as its decimal string.
        String categoryId = type >= 0 ? String.valueOf(type) : "";
        // Captured at send time so both callbacks can compare it with the current generation.
        final int generation = requestGeneration;
        HttpInterface httpInterface = new HttpInterface(context);
        httpInterface.getNewsList(popularId, categoryId, String.valueOf(currentPage), String.valueOf(pageSize), new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                // Stale errors are dropped without finishing the refresh, since the newer request
                // will finish it.
                if (generation != requestGeneration) return;
                ToastUtil.showShort(context, getString(R.string.error_msg2));
                mRefreshLayout.finishRefresh();
                // Both finish calls are made because the request may have come from either a
                // refresh or a load-more.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onResponse(Object o) {
                if (generation != requestGeneration) return;
                try {
                    BasePageRes<BasePagin<List<ArticleModel>>> res = GsonConvert.fromJson(o.toString(), new TypeToken<BasePageRes<BasePagin<List<ArticleModel>>>>() {
                    }.getType());
                    if (res != null && res.isSuccess() && res.result != null && res.result.data != null) {
                        List<ArticleModel> list = res.result.data;
                        int listSize = list.size();
                        mAdapter.addData(list);
                        // For example, with pageSize 10, a page of 10 rows advances currentPage to
                        // 2, while a page of 7 turns off load-more and keeps the page number.
                        if (listSize < pageSize) {
                            mRefreshLayout.setEnableLoadMore(false);
                        } else {
                            currentPage++;
                        }
                    } else if (res != null && !TextUtils.isEmpty(res.errorMessage)) {
                        ToastUtil.showShort(context, res.errorMessage);
                    } else {
                        ToastUtil.showShort(context, getString(R.string.error_msg0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
                // Reached on every current-generation response, whether it succeeded or not, so
                // the indicators stop after each outcome.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }
        });
    }
}
