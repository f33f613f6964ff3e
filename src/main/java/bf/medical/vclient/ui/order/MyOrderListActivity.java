/*
 * Lists the user's orders under tabs, pages them from the server, and offers per-row refund,
 * pay-or-chat and delete actions. init() reads the starting tab from the "type" extra and wires
 * the refresh layout, title, tab listener and list. It then triggers the first load, directly for
 * tab 0 and otherwise by selecting the tab, whose listener stores the position and starts a
 * refresh. Each refresh resets the page to 1, clears the rows and calls getData(), which appends
 * the reply and decides whether more pages exist. Screens opened from rows report back through
 * onActivityResult, where any RESULT_OK reloads the list.
 */
package bf.medical.vclient.ui.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.OrderBQAdapter;
import bf.medical.vclient.bean.OrderModel;
import bf.medical.vclient.common.OrderState;
import bf.medical.vclient.common.OrderType;
import bf.medical.vclient.data.BasePageRes;
import bf.medical.vclient.data.BasePagin;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.dialog.CommonDialog;
import bf.medical.vclient.dialog.OrderConfirmDialog;
import bf.medical.vclient.provider.im.IMManager;
import bf.medical.vclient.util.GsonConvert;
import bf.util.widget.RVLinearLayoutManager;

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

/**
 * 我的订单
 */
public class MyOrderListActivity extends BaseExActivity {

    @BindView(R.id.view_title)
    View layoutTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.refreshlayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.ryview)
    RecyclerView ryview;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    private OrderBQAdapter mAdapter;

    /**
     * Next page to fetch; it advances only after a full page, so a failed request is retried at
     * the same page on the next load-more.
     */
    private int currentPage = 1;
    private int pageSize = 10;// 分页显示
    /**
     * The tab index itself is sent as the status filter in getData().
     */
    private int orderStatus = 0;// 当前选中的标签位置
    /**
     * Intent extra holding the tab index to open with; when it is absent, the first tab is used.
     */
    public static final String EXTRA_TYPE = "type";

    @Override
    protected int initLayoutId() {
        return R.layout.activity_myorders;
    }

    @Override
    protected void updateUI() {

    }

    @Override
    public void initTitleHolder(View titleView) {
        tvTitle.setText("全部订单");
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

    @Override
    protected void init() {
        orderStatus = getIntent().getIntExtra(EXTRA_TYPE, 0);
        initRefreshLayout();
        initTitleHolder(layoutTitle);
        initListener();
        initRecyclerView();
        // Tab 0 is already the selected tab, so selecting it again would reach onTabReselected,
        // which does nothing here; the refresh is therefore started directly.
        if (orderStatus == 0) {
            mRefreshLayout.autoRefresh();
        } else {
            // Selecting the tab fires onTabSelected, which records the position and calls
            // autoRefresh; this relies on initListener() having run above.
            tablayout.getTabAt(orderStatus).select();
        }
    }

    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData();
            }
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting the page and clearing the rows before fetching keeps a refresh from
                // appending to old rows, including rows from a previous tab.
                currentPage = 1;
                mAdapter.replaceData(Collections.emptyList());
                getData();
            }
        });
    }

    private void initRecyclerView() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable dr = ContextCompat.getDrawable(context, R.drawable.shape_divide_line2);
        itemDecoration.setDrawable(dr);
        ryview.addItemDecoration(itemDecoration);
        ryview.setLayoutManager(new RVLinearLayoutManager(context));
        mAdapter = new OrderBQAdapter();
        // Child clicks are dispatched on the clicked view's id: refund button, pay button or
        // delete button.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is looked up by position when the click happens. The delete callback
                // later finds the row again by order number, since the list may change meanwhile.
                OrderModel dataMap = mAdapter.getItem(position);
                if (view.getId() == R.id.tv_refund) {//申请退款
                    showApplyRefundDialog(dataMap);
                } else if (view.getId() == R.id.tv_pay) {// 支付
                    // The same button pays for an unpaid order or, for any other status, opens the
                    // group chat for that order using its number and group name.
                    if (OrderState.WAIT_PAY == dataMap.orderStatus) {//待支付
                        Intent intent = new Intent(getBaseContext(), OrderInfoActivity.class);
                        intent.putExtra("order", dataMap);
                        // The whole order object goes to the payment-info screen; a RESULT_OK on
                        // return reloads the list.
                        startActivityForResult(intent, 18);
                    } else {//待就诊
                        IMManager.getInstance().startConversation(MyOrderListActivity.this, dataMap.orderNumber, dataMap.rongcloudGroupName);
                    }
                } else if (view.getId() == R.id.tv_delete) {
                    // Deletion starts only after the user confirms in this dialog.
                    new CommonDialog(context)
                            .setMessage("您确定删除订单？")
                            .setOnSureListener(new CommonDialog.onSureListener() {
                                @Override
                                public void onSure() {
                                    doDelete(position, dataMap);
                                }
                            }).show();
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only patient-type orders open the detail screen, and that screen receives just
                // the order number; rows of other types ignore plain clicks.
                if (OrderType.isPatientOrder(mAdapter.getItem(position).orderType)) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("orderNumber", mAdapter.getItem(position).orderNumber);
                    startActivityForResult(intent, 17);
                }
            }
        });
        // Displayed whenever the adapter holds no rows, for example after a refresh clears them or
        // when a tab has no orders.
        mAdapter.setEmptyView(R.layout.layout_empty_view, ryview);
        mAdapter.bindToRecyclerView(ryview);
        ryview.setAdapter(mAdapter);
    }

    private void showApplyRefundDialog(final OrderModel dataMap) {
        // The confirm dialog is given the order type, and the refund screen opens only after the
        // user confirms there.
        new OrderConfirmDialog(this, dataMap.orderType).setListener(new OrderConfirmDialog.OnSureListener() {
            @Override
            public void onSure() {
                Intent intent = new Intent(MyOrderListActivity.this, OrderApplyRefundActivity.class);
                intent.putExtra("model", dataMap);
                startActivityForResult(intent, 16);
            }
        }).show();
    }

    private void initListener() {
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stores the tab index for getData() and reloads from page 1 through the refresh
                // listener.
                orderStatus = tab.getPosition();
                mRefreshLayout.autoRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen with RESULT_OK reloads the current tab whatever the request code
        // (16, 17 or 18), so refunds, payments and detail changes all show up.
        if (resultCode == RESULT_OK) {
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * 获取所有订单
     */
    public void getData() {
        // Status, page and size are sent as strings. On error, both indicators stop because either
        // gesture may have started the call.
        new HttpInterface(context).getOrders(String.valueOf(orderStatus), String.valueOf(currentPage),
                String.valueOf(pageSize), new OkHttpClientManager.ResultCallbackListener() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mRefreshLayout.finishLoadMore();
                        mRefreshLayout.finishRefresh();
                        ToastUtil.showShort(context, getString(R.string.error_msg2));
                    }

                    @Override
                    public void onResponse(Object object) {
                        try {
                            BasePageRes<BasePagin<List<OrderModel>>> ret = GsonConvert.fromJson(object.toString(),
                                    new TypeToken<BasePageRes<BasePagin<List<OrderModel>>>>() {}.getType());
                            if (ret != null && ret.isSuccess() && ret.result != null && ret.result.data != null) {
                                int count = ret.result.data.size();
                                // Rows are appended. With pageSize 10, a page of 10 moves
                                // currentPage from 1 to 2 and keeps load-more on, while 4 rows
                                // switch load-more off as the last page.
                                mAdapter.addData(ret.result.data);
                                mAdapter.notifyDataSetChanged();
                                if (count < pageSize) {
                                    mRefreshLayout.setEnableLoadMore(false);
                                } else {
                                    currentPage++;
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
                        // Reached after every outcome of the try, including a caught exception, so
                        // the indicators stop once any response arrives.
                        mRefreshLayout.finishLoadMore();
                        mRefreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * On success the row is found again by order number and removed if it is still listed.
     */
    public void doDelete(final int pos, final OrderModel data) {
        new HttpInterface(context).doDelete(data.orderNumber, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object object) {
                try {
                    // The reply is parsed with a Boolean payload, but only the success flag
                    // decides the outcome.
                    BaseRes<Boolean> ret = GsonConvert.fromJson(object.toString(), new TypeToken<BaseRes<Boolean>>() {
                    }.getType());
                    if (ret != null && ret.isSuccess()) {
                        ToastUtil.showShort(context, "已删除");
                        // Only the first row with the deleted order number is removed, and the
                        // loop stops there.
                        List<OrderModel> items = mAdapter.getData();
                        for (int i = 0; i < items.size(); i++) {
                            if (TextUtils.equals(items.get(i).orderNumber, data.orderNumber)) {
                                mAdapter.remove(i);
                                break;
                            }
                        }
                    } else if (ret != null) {
                        // A failed result shows the server's own message; a null parse result gets
                        // a generic message instead.
                        ToastUtil.showShort(context, ret.getErrorMessage());
                    } else {
                        ToastUtil.showShort(context, getString(R.string.error_msg0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
            }
        });
    }
}
