/*
 * Shows the user's coupons in a tabbed, pull-to-refresh list fed by CouponViewModel. Every reload
 * goes through the refresh layout. A tab change or onResume calls autoRefresh, its listener asks
 * the view model for the list of the selected tab index, and the LiveData observer fills the
 * adapter and ends the refresh. Tapping a row's use button navigates by coupon type, either to a
 * doctor's detail screen or back to the main screen.
 */
package bf.medical.vclient.ui.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.CouponAdapter;
import bf.medical.vclient.bean.CouponModel;
import bf.medical.vclient.common.CouponType;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.ui.doctor.DoctorDetailActivity;
import bf.medical.vclient.ui.main.MainActivity;
import bf.medical.vclient.ui.my.vm.CouponViewModel;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 我的优惠券
 */
public class CouponActivity extends BaseExActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout mRefreshLayout;

    private CouponAdapter mAdapter;

    private CouponViewModel mViewModel;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void init() {
        tvTitle.setText("我的优惠券");
        initViewModel();
        initToolbar(mToolbar);
        initRecyclerVie();
        // The only place a load is issued. The tab listener and onResume reach it through
        // autoRefresh, so the index read here is the tab selected when the refresh fires.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mViewModel.asyncCouponList(mTabLayout.getSelectedTabPosition());
            }
        });
        // Only a real selection change reloads; unselect and reselect are empty, so tapping the
        // current tab again does nothing.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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

    private void initViewModel() {
        mViewModel = new ViewModelProvider(this).get(CouponViewModel.class);
        // Bound to this activity's lifecycle, so results are delivered only while it is started
        // and the observer is dropped when it is destroyed.
        mViewModel.getCouponObserve().observe(this, new Observer<BaseRes<List<CouponModel>>>() {
            @Override
            public void onChanged(BaseRes<List<CouponModel>> listBaseRes) {
                if(listBaseRes.isSuccess()){
                    mAdapter.replaceData(listBaseRes.data);
                }else{
                    ToastUtil.showShort(CouponActivity.this,listBaseRes.errorMessage);
                }
                // Runs for success and failure alike, so the spinner closes after every response.
                mRefreshLayout.finishRefresh();
            }
        });
    }

    private void initRecyclerVie() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new CouponAdapter(0);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks on any other child view are ignored.
                if(view.getId()==R.id.tv_use){
                    //去使用
                    CouponModel model = mAdapter.getItem(position);
                    // DOCTOR and MEMBER_DOCTOR coupons carry a doctorUserId, which is passed under
                    // the doctorId key; every other type sends the user to the main screen.
                    if(CouponType.DOCTOR == model.couponType || CouponType.MEMBER_DOCTOR == model.couponType){
                        //跳转医生详情
                        Intent intent = new Intent(CouponActivity.this, DoctorDetailActivity.class);
                        intent.putExtra("doctorId",model.doctorUserId);
                        startActivity(intent);
                    }else{
                        //跳转首页
                        Intent intent = new Intent(CouponActivity.this, MainActivity.class);
                        intent.putExtra("selectTab",0);
                        // With CLEAR_TOP, an existing MainActivity in the task is brought forward
                        // and the activities above it, this one included, are finished instead of
                        // a second copy being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void updateUI() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume performs the first load and refreshes the list after returning
        // from a screen opened by the use button.
        mRefreshLayout.autoRefresh();
    }
}
