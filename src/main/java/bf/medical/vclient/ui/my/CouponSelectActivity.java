/*
 * Lets the user pick one coupon for an order and returns it to the calling activity as a result.
 * The caller passes a doctor id and an order type, which are sent with the coupon request. Each
 * pull-to-refresh, including the one started from updateUI, fetches the list again and replaces
 * the adapter's contents. Tapping an available coupon row or its use button finishes with
 * RESULT_OK and the coupon under RESULT_DATA; unavailable coupons ignore taps.
 */
package bf.medical.vclient.ui.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.CouponAdapter;
import bf.medical.vclient.bean.CouponModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.HttpRequestManager;
import bf.medical.vclient.util.GsonConvert;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.List;

import okhttp3.Request;

/**
 * 选择优惠券
 */
public class CouponSelectActivity extends BaseExActivity {

    /**
     * Intent keys. Callers put the doctor id and order type under the first two and read the
     * chosen coupon back from the result under RESULT_DATA.
     */
    public static final String BUNDLE_ORDER_DOCTOR = "doctorId";
    public static final String BUNDLE_ORDER_TYPE = "orderType";
    public static final String RESULT_DATA = "result";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout mRefreshLayout;

    private CouponAdapter mAdapter;
    private String doctorId;
    private int orderType;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_coupon_select;
    }

    @Override
    protected void init() {
        doctorId = getIntent().getStringExtra(BUNDLE_ORDER_DOCTOR);
        // A missing order type defaults to 0 and a missing doctor id leaves doctorId null; both go
        // to the request as they are.
        orderType = getIntent().getIntExtra(BUNDLE_ORDER_TYPE,0);

        tvTitle.setText("选择优惠券");
        initToolbar(mToolbar);
        initRecyclerVie();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                handlerCouponData();
            }
        });
    }

    private void initRecyclerVie() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new CouponAdapter(1);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unavailable coupons are listed but cannot be chosen: the tap is ignored and the
                // screen stays open.
                if(mAdapter.getItem(position).isAvailable()) {
                    Intent intent = new Intent();
                    // The cast throws ClassCastException unless the item's runtime class is
                    // Serializable.
                    intent.putExtra(RESULT_DATA, (Serializable) mAdapter.getItem(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the use button counts; past this check it selects the coupon exactly like a
                // row tap.
                if (view.getId() != R.id.tv_use)
                    return;
                if(mAdapter.getItem(position).isAvailable()){
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_DATA, (Serializable) mAdapter.getItem(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void updateUI() {
        // Loading goes through autoRefresh, so the spinner shows and the listener registered in
        // init performs the request.
        mRefreshLayout.autoRefresh();
    }

    private void handlerCouponData() {
        HttpRequestManager.getCouponUse(doctorId, orderType, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure only closes the spinner; the list keeps what it showed before
                // and no message appears.
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onResponse(Object response) {
                try {
                    // The anonymous TypeToken subclass keeps the full generic type so Gson can
                    // build the CouponModel list. Any exception here, such as a malformed body,
                    // ends in the generic failure toast.
                    BaseRes<List<CouponModel>> res = GsonConvert.fromJson(response.toString(), new TypeToken<BaseRes<List<CouponModel>>>(){}.getType());
                    if(res.isSuccess()){
                        mAdapter.replaceData(res.data);
                    } else{
                        ToastUtil.showShort(CouponSelectActivity.this, res.errorMessage);
                    }
                }catch (Exception e){
                    ToastUtil.showShort(CouponSelectActivity.this,"请求失败,请稍后重试");
                }
                // After the try/catch, so the refresh ends whether parsing succeeded, failed or
                // the server reported an error.
                mRefreshLayout.finishRefresh();
            }
        });
    }
}
