/*
 * Shows the drug suggestions for one order as a paged list with pull-to-refresh and
 * scroll-to-load-more. updateUI sets up the list, reads the order number from the intent and
 * requests the first page. Every later load goes through getData, whose callback appends rows,
 * advances the page and decides whether load-more stays on. page, count and datas are shared
 * between the refresh listener, the load-more listener, onResume and that callback. Whenever a
 * returned page holds fewer rows than pageSize, the list treats it as the last page.
 */
package bf.medical.vclient.functions;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bf.app.base.BaseExActivity;
import bf.app.demon.MedicineDataModel;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.MedicineSuggestBQAdapter;
import bf.util.widget.RVLinearLayoutManager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

public class MedicinesSuggestActivity extends BaseExActivity {

    /**
     * Static, so it is shared by all instances; any code can set it, and the next onResume clears
     * it and reloads from page 1.
     */
    public static boolean IsRefresh = false;

    @BindView(R.id.view_title)
    View layoutTitle;
    /**
     * 左边按钮
     */
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    /**
     * 中间标题
     */
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    /**
     * 内容
     */
    @BindView(R.id.refv_content)
    RecyclerView refvContent;
    /**
     * 下拉刷新
     */
    @BindView(R.id.swiperef_content)
    SwipeRefreshLayout swiperefContent;

    /**
     * Displays datas; its load-more switch is turned off before each reload and set again after
     * each response.
     */
    MedicineSuggestBQAdapter adapter;
    RVLinearLayoutManager layoutManager;
    /**
     * Rows collected across all loaded pages; cleared only when a page-1 response succeeds.
     */
    ArrayList<HashMap<String, String>> datas = new ArrayList<>();
    private String orderNo;
    /**
     * The next page number to request; it starts at 1 and moves up only after a successful
     * response.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Row count of the last response; it starts at pageSize so that the first load-more is not
     * blocked. With pageSize 10, a reply of 7 rows sets it to 7, which ends paging.
     */
    private int count = pageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_medicines_suggest;
    }

    @Override
    public void initTitleHolder(View layout) {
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
        layout.setBackgroundResource(R.drawable.shape_bg_bottom_line);
    }

    @Override
    protected void init() {
        // Only the title bar is set up here; the list and the first request happen in updateUI.
        initTitleHolder(layoutTitle);
    }

    @Override
    protected void updateUI() {
        swiperefContent.setVisibility(View.VISIBLE);
        swiperefContent.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        swiperefContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and turns off load-more, so that a scroll cannot
                // start a second request while the reload is in flight.
                page = 1;
                count = pageSize;
                adapter.setEnableLoadMore(false);
                getData(0);
            }
        });

        layoutManager = new RVLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refvContent.setLayoutManager(layoutManager);

        adapter = new MedicineSuggestBQAdapter(datas);
        // Load-more starts off; getData turns it on only after a full page comes back.
        adapter.setEnableLoadMore(false);
        adapter.bindToRecyclerView(refvContent);
        refvContent.setAdapter(adapter);
        // Keeps the load-more footer from firing when the rows do not fill the screen.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A short last page means there is nothing more to load, so no request is sent; a
                // toast is shown, the footer stops and load-more is switched off.
                if (count < pageSize) {
                    ToastUtil.showShort(context, "暂无数据");
                    adapter.loadMoreComplete();
                    adapter.setEnableLoadMore(false);
                    swiperefContent.setRefreshing(false);
                } else {
                    getData(1);
                }
            }
        }, refvContent);
        DividerItemDecoration mDividerItemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divide_line));
        refvContent.addItemDecoration(mDividerItemDecoration);

        // The item click, long-click and child-click listeners do nothing; the long-click handler
        // returns false, so the event is not consumed.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                return false;
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // Without an order number the activity closes before any request is made, even though the
        // listeners above are already installed.
        orderNo = getIntent().getStringExtra("orderNo");
        if (TextUtils.isEmpty(orderNo)) {
            finish();
            return;
        }
        getData(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the same state as a pull-to-refresh, then clears the flag so the reload runs once
        // per request.
        if (IsRefresh) {
            IsRefresh = false;
            page = 1;
            count = pageSize;
            adapter.setEnableLoadMore(false);
            getData(0);
        }
    }

    /**
     * Requests page number page, with pageSize rows, for orderNo; the shared fields, not the
     * argument, decide which page is fetched.
     */
    public void getData(int loadType) {
        new HttpInterface(context).getDrugsSuggestion(orderNo, String.valueOf(page), String.valueOf(pageSize),
                new OkHttpClientManager.ResultCallbackListener() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network error, load-more is switched off until the next refresh,
                        // and page is left as it was, so a refresh can retry.
                        adapter.loadMoreComplete();
                        adapter.setEnableLoadMore(false);
                        swiperefContent.setRefreshing(false);
                        ToastUtil.showShort(context, getString(R.string.error_msg2));
                    }

                    @Override
                    public void onResponse(Object response) {
                        // The spinner is stopped first, so it ends even if parsing throws below.
                        swiperefContent.setRefreshing(false);
                        try {
                            MedicineDataModel mode = JSON.parseObject(response.toString(), MedicineDataModel.class);
                            if (mode != null && mode.getErrorCode() == 200) {
                                // A successful page-1 reply replaces the list instead of adding to
                                // it, so a refresh does not duplicate rows.
                                if (page == 1) {
                                    if (datas == null) {
                                        datas = new ArrayList<HashMap<String, String>>();
                                    } else {
                                        datas.clear();
                                    }
                                }
                                // If the result or its data list is null, this throws; the catch
                                // below shows an error toast and count keeps its previous value.
                                count = mode.getResult().getData().size();
                                datas.addAll(mode.getResult().getData());
                                adapter.replaceData(datas);
                                // Advanced only after rows are added, so a failed request will ask
                                // for the same page again.
                                page++;
                            } else {
                                // A zero count makes the check below switch load-more off after a
                                // server-side error.
                                count = 0;
                                if (mode != null)
                                    ToastUtil.showShort(context, mode.getErrorMessage());
                                else
                                    ToastUtil.showShort(context, getString(R.string.error_msg0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShort(context, getString(R.string.error_msg1));
                        }
                        // With pageSize 10, a 10-row reply keeps load-more on and an 8-row reply
                        // turns it off. Both branches end the footer's loading state.
                        if (count < pageSize) {
                            adapter.loadMoreComplete();
                            adapter.setEnableLoadMore(false);
                        } else {
                            adapter.loadMoreComplete();
                            adapter.setEnableLoadMore(true);
                        }
                    }
                });
    }


    /**
     * A ListView-style adapter over a list of maps; each row shows the value stored under "name"
     * in white text with a grey pressed selector.
     */
    public class MyAdapter extends BaseAdapter {

        Context context;

        private ArrayList<HashMap<String, String>> mlists;

        public MyAdapter(Context context, ArrayList<HashMap<String, String>> lists) {
            this.context = context;
            this.mlists = lists;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, but getItem and getView still index the list directly.
            return mlists == null ? 0 : mlists.size();
        }

        @Override
        public Object getItem(int i) {
            return mlists.get(i);
        }

        public class ViewHolder {
            public TextView tv_menue;
        }

        //创建View方法
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            ViewHolder holder = null;
            // Inflates a new row only when no recycled view is passed in; otherwise it reuses that
            // view and the holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                //获得容器
                v = LayoutInflater.from(context).inflate(R.layout.item_menu, null);
                holder.tv_menue = (TextView) v.findViewById(R.id.tv_menue);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            // If a map has no "name" key, the text is set to null.
            holder.tv_menue.setText(mlists.get(position).get("name"));
            holder.tv_menue.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_menue.setBackgroundResource(R.drawable.selector_btn_tran_grey);
            return v;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so they are not stable when the list changes.
            return position;
        }
    }
}
