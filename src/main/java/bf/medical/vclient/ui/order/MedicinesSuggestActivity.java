/*
 * Shows a paged list of medication suggestions for one order, whose number arrives as the
 * "orderNo" intent extra. init() wires the title bar, the pull-to-refresh layout and the list
 * adapter. updateUI() reads the order number, closes the screen when it is empty, and otherwise
 * requests the first page. getData() fetches each page, appends the results to the adapter and
 * advances the page counter. A pull-to-refresh resets the counter to 1 and empties the list before
 * fetching again, while load-more reuses the current counter.
 */
package bf.medical.vclient.ui.order;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.MedicineSuggestBQAdapter;
import bf.medical.vclient.bean.MedicineModel;
import bf.medical.vclient.data.BasePageRes;
import bf.medical.vclient.data.BasePagin;
import bf.medical.vclient.util.GsonConvert;

import butterknife.BindView;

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

public class MedicinesSuggestActivity extends BaseExActivity {
    @BindView(R.id.view_title)
    View layoutTitle;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.refreshlayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView refvContent;
    private MedicineSuggestBQAdapter mAdapter;

    /**
     * Next page to request. It advances only after a full page arrives, so after a failed request
     * the next load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * Also the test for whether more pages exist: a response with fewer rows than this ends
     * paging.
     */
    private int pageSize = 10;// 分页显示

    /**
     * Set from the intent in updateUI(); every suggestion request is scoped to this order number.
     */
    private String orderNo;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_medicines_suggest;
    }

    @Override
    protected void init() {
        initTitleHolder(layoutTitle);
        initRefreshLayout();
        initRecyclerView();
    }

    @Override
    protected void updateUI() {
        orderNo = getIntent().getStringExtra("orderNo");
        // Without an order number no request can be built, so the screen closes instead of showing
        // an empty list.
        if(TextUtils.isEmpty(orderNo)){
            finish();
            return;
        }
        getData();
    }

    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData();
            }
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting the page and clearing the rows first keeps the refreshed first page
                // from being appended after stale rows.
                page = 1;
                mAdapter.replaceData(Collections.emptyList());
                getData();
            }
        });
    }

    private void initRecyclerView() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable dr = ContextCompat.getDrawable(this, R.drawable.shape_divide_line);
        itemDecoration.setDrawable(dr);
        refvContent.addItemDecoration(itemDecoration);
        refvContent.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MedicineSuggestBQAdapter();
        mAdapter.bindToRecyclerView(refvContent);
        refvContent.setAdapter(mAdapter);
    }

    @Override
    public void initTitleHolder(View titleView) {
        tvTitle.setText("用药建议");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 获取用药
     */
    public void getData() {
        // Page and size go to the server as strings. On error, both the refresh and load-more
        // indicators are stopped because either gesture may have started this call.
        new HttpInterface(context).getDrugsSuggestion(orderNo, String.valueOf(page),
                String.valueOf(pageSize), new OkHttpClientManager.ResultCallbackListener() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                        ToastUtil.showShort(context, getString(R.string.error_msg2));
                    }

                    @Override
                    public void onResponse(Object object) {
                        try {
                            // The response text is parsed into a page wrapper whose rows sit in
                            // result.data; a null result or null rows counts as a failure below.
                            BasePageRes<BasePagin<List<MedicineModel>>> ret = GsonConvert.fromJson(object.toString(), new TypeToken<BasePageRes<BasePagin<List<MedicineModel>>>>() {
                            }.getType());
                            if (ret != null && ret.isSuccess() && ret.result != null && ret.result.data != null) {
                                int count = ret.result.data.size();
                                mAdapter.addData(ret.result.data);
                                // With pageSize 10, a reply of seven rows marks the last page and
                                // switches load-more off. A reply of ten rows moves page from 1 to
                                // 2 and keeps load-more on.
                                if (count < pageSize) {
                                    mRefreshLayout.setEnableLoadMore(false);
                                } else {
                                    page++;
                                    mRefreshLayout.setEnableLoadMore(true);
                                }
                            } else if (ret != null && !TextUtils.isEmpty(ret.errorMessage)) {
                                ToastUtil.showShort(context, ret.errorMessage);
                            } else {
                                ToastUtil.showShort(context, getString(R.string.error_msg0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShort(context, getString(R.string.error_msg1));
                        }
                        // Runs after every outcome of the try, including a caught exception, so
                        // the indicators stop once any response arrives.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }
                });
    }
}
