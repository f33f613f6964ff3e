/*
 * Shows the user's orders as a paged list, filtered by the selected tab, with pull-to-refresh,
 * load-more, refund, detail and delete actions. The tab position is used as the status filter.
 * Reload paths (tab change, swipe, resume with IsRefresh, a successful child screen, delete) reset
 * paging and call getData(0). getData fetches page `page` with `pageSize` rows, replaces the list
 * when page is 1 and appends otherwise, then advances the page. Load-more is enabled again only
 * when a full page comes back. Delete requests arrive on the "E_Order" event bus, go through
 * mainHandler, and are confirmed in a dialog before doDelete runs.
 */
package bf.medical.vclient.ui.my;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bf.app.base.BaseExActivity;
import bf.app.demon.BaseModel;
import bf.app.demon.OrderListModel;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.OrderBQAdapter;
import bf.medical.vclient.dialog.CommonDialog;
import bf.medical.vclient.dialog.OrderConfirmDialog;
import bf.medical.vclient.functions.OrderDetailActivity;
import bf.medical.vclient.holder.IntEventBusData;
import bf.medical.vclient.ui.order.OrderApplyRefundActivity;
import bf.util.widget.RVLinearLayoutManager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

public class MyOrderListActivity extends BaseExActivity {
    @BindView(R.id.view_title)
    View layoutTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.srlayout)
    SwipeRefreshLayout srlayout;
    @BindView(R.id.ryview)
    RecyclerView ryview;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    /**
     * Backing list for the adapter; item positions from the click listeners index straight into
     * it.
     */
    ArrayList<HashMap<String, String>> datas = new ArrayList<>();
    OrderBQAdapter adapter;
    /**
     * Static flag checked in onResume: when true, the list reloads from page 1 and the flag is
     * cleared. init also clears it, so a stale true from an earlier instance does not cause a
     * second load.
     */
    public static boolean IsRefresh = false;
    /**
     * page is the next page to request and starts at 1; it advances only after a successful
     * response.
     */
    private int page = 1, pageSize = 10;
    /**
     * Size of the last page received; a value below pageSize means the server has no more rows. It
     * starts equal to pageSize so that the first load-more is allowed.
     */
    private int countNum = 10; //已获取的list数量
    /**
     * Tab index, sent as the status filter; its initial value comes from the "type" extra.
     */
    private int orderStatus = 0;
    /**
     * Incremented for every order request; a response whose number no longer matches is ignored.
     */
    private int requestSeq = 0;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_myorders;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitleHolder(View parent) {
        tvTitle.setText("咨询订单");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutTitle.setBackgroundResource(R.drawable.shape_bg_bottom_line);
    }


    @Override
    protected void init() {
        IsRefresh = false;
        orderStatus = getIntent().getIntExtra("type", 0);
        initTitleHolder(layoutTitle);
        initListener();
        initRecyclerView();
        // Tab 0 is normally already selected, and selecting it again would only call the empty
        // onTabReselected, so that case loads directly. Any other index is selected, and its
        // onTabSelected listener does the load.
        if (orderStatus == 0)
            getData(0);
        else
            tablayout.getTabAt(orderStatus).select();
    }

    private void initRecyclerView() {
        ryview.setLayoutManager(new RVLinearLayoutManager(context));
        adapter = new OrderBQAdapter(datas);
        // Load-more stays off until getData receives a full page.
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(getEmptyView("暂无数据"));
        adapter.bindToRecyclerView(ryview);
        ryview.setAdapter(adapter);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: the last page returned 7 rows, and 7 < 10, so no request is sent and
                // load-more is switched off.
                if (countNum < pageSize) {
                    ToastUtil.showShort(context, "暂无数据");
                    adapter.loadMoreComplete();
                    adapter.setEnableLoadMore(false);
                    srlayout.setRefreshing(false);
                    return;
                }
                getData(1);
            }
        }, ryview);


        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_refund:
                        // Only the refund button is handled; other child views fall through and do
                        // nothing.
                        showApplyRefundDialog(datas.get(position));
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("model", datas.get(position));
                // Request code 17; onActivityResult reloads on RESULT_OK no matter which screen
                // returned.
                startActivityForResult(intent, 17);
            }
        });

        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.shape_divide_line2));
        ryview.addItemDecoration(itemDecoration);
    }

    private void showApplyRefundDialog(HashMap<String, String> dataMap) {
        new OrderConfirmDialog(this)
                .setListener(new OrderConfirmDialog.OnSureListener() {
                    @Override
                    public void onSure() {
                        Intent intent2 = new Intent(MyOrderListActivity.this, OrderApplyRefundActivity.class);
                        intent2.putExtra("model", dataMap);
                        // Request code 16; a RESULT_OK from the refund screen reloads the list.
                        startActivityForResult(intent2, 16);
                    }
                }).show();
    }

    private void initListener() {
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                orderStatus = tab.getPosition();
                page = 1;
                // countNum is set to pageSize so that a short previous tab does not block
                // load-more on the new one.
                countNum = pageSize;
                adapter.setEnableLoadMore(false);
                getData(0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        srlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        srlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                countNum = pageSize;
                adapter.setEnableLoadMore(false);
                getData(0);
            }
        });
    }

    /**
     * msg.obj must hold an Integer list position, because it is unboxed before the switch. Only
     * what == 3 (delete) is acted on; other actions are ignored.
     */
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int positon = (int) msg.obj;
            switch (msg.what) {
                // 删除订单
                case 3:
                    new CommonDialog(context)
                            .setMessage("您确定删除订单？")
                            .setOnSureListener(new CommonDialog.onSureListener() {
                                @Override
                                public void onSure() {
                                    doDelete(datas.get(positon));
                                }
                            }).show();
                    break;
            }
        }
    };

    @Override
    protected void updateUI() {
        // The observer is tied to this activity's lifecycle, and each event is passed on as a
        // Message so the delete dialog is shown from the handler.
        LiveEventBus.get("E_Order", IntEventBusData.class)
                .observe(this, new Observer<IntEventBusData>() {
                    @Override
                    public void onChanged(IntEventBusData data) {
                        Message msg = Message.obtain();
                        msg.what = data.getAction();
                        msg.obj = data.getPositon();
                        mainHandler.sendMessage(msg);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (IsRefresh) {
            IsRefresh = false;
            page = 1;
            countNum = pageSize;
            adapter.setEnableLoadMore(false);
            getData(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code qualifies, so both the detail screen (17) and the refund screen (16)
        // trigger a reload.
        if (resultCode == RESULT_OK) {
            page = 1;
            countNum = pageSize;
            adapter.setEnableLoadMore(false);
            getData(0);
        }
    }

    /**
     * 获取定单数据
     * flag 为1时表示是加载更多操作
     */
    public void getData(final int flag) {
        // Example: tab A sends seq 1, and the user switches to tab B, which sends seq 2. When A's
        // response arrives, requestSeq is 2, so it is dropped and cannot overwrite tab B's rows or
        // its paging.
        final int seq = ++requestSeq;
        new HttpInterface(context).getOrders(String.valueOf(orderStatus), String.valueOf(page), String.valueOf(pageSize), new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                // A stale error also leaves the spinner and load-more state to the newer request.
                if (seq != requestSeq)
                    return;
                adapter.loadMoreComplete();
                adapter.setEnableLoadMore(false);
                srlayout.setRefreshing(false);
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                if (seq != requestSeq)
                    return;
                try {
                    OrderListModel model = JSON.parseObject(response.toString(), OrderListModel.class);
                    if (model == null || model.getErrorCode() != 200) {
                        // A zero count makes the check below turn load-more off after a server
                        // error.
                        countNum = 0;
                        if (model != null)
                            ToastUtil.showShort(context, model.getErrorMessage());
                        else
                            ToastUtil.showShort(context, getString(R.string.error_msg0));

                    } else {
                        //第一页时清空数据
                        if (page == 1) {
                            if (datas == null)
                                datas = new ArrayList<>();
                            else
                                datas.clear();
                        }
                        // Example: 10 rows arrive on page 1, so countNum becomes 10, load-more is
                        // enabled below, and the next request asks for page 2.
                        countNum = model.getResult().getData().size();
                        datas.addAll(model.getResult().getData());
                        adapter.replaceData(datas);
                        adapter.notifyDataSetChanged();
                        page++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }

                // This also runs after a parse exception; in that case countNum keeps its earlier
                // value and decides the load-more state.
                if (countNum < pageSize) {
                    adapter.loadMoreComplete();
                    adapter.setEnableLoadMore(false);
                } else {
                    adapter.loadMoreComplete();
                    adapter.setEnableLoadMore(true);
                }
                // Stops the swipe spinner for every reload path, whether or not it was started by
                // a swipe.
                srlayout.setRefreshing(false);
            }
        });
    }

    public void doDelete(final HashMap<String, String> map) {
        // The order is identified by the "orderNumber" entry of the row's map.
        new HttpInterface(context).doDelete(map.get("orderNumber"), new OkHttpClientManager.ResultCallbackListener() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    BaseModel model = JSON.parseObject(response.toString(), BaseModel.class);
                    if (model == null || model.getErrorCode() != 200) {
                        if (model != null) {
                            ToastUtil.showShort(context, model.getErrorMessage());
                        } else
                            ToastUtil.showShort(context, getString(R.string.error_msg0));
                    } else {
                        ToastUtil.showShort(context, "已删除");
                        // After a successful delete the list reloads from the first page, so
                        // positions stay in line with the server data.
                        page = 1;
                        adapter.setEnableLoadMore(false);
                        getData(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
            }
        });

    }


}
