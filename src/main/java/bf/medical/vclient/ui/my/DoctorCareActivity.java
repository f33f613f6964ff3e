/*
 * Lists doctor-care entries page by page with pull-to-refresh and load-more, and opens a detail
 * screen for a tapped entry. currentPage is shared by both gestures and by updateUI. Refresh
 * resets it to 1 and empties the list, load-more advances it, and every successful response is
 * appended with addData. A blocking dialog is shown for each request and dismissed in both
 * callbacks. The inner DataAdapter renders each entry's avatar, name, hospital with department,
 * and formatted creation time.
 */
package bf.medical.vclient.ui.my;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.bean.DoctorCare;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.HttpRequestManager;
import bf.medical.vclient.provider.img.ImageManager;
import bf.medical.vclient.util.DatesUtil;
import bf.medical.vclient.util.GsonConvert;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;

/**
 * 医生关心
 */
public class DoctorCareActivity extends BaseExActivity {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private DataAdapter mAdapter;

    /**
     * The 1-based number of the page last requested. It never drops below 1 because errors roll it
     * back only above page 1.
     */
    private int currentPage =1;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_doctor_care;
    }

    @Override
    protected void init() {
        initToolbar(mToolbar);
        tvTitle.setText(R.string.title_doctor_care);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request and rolled back on a network error, so
                // a failed load retries that page next time.
                currentPage++;
                handlerDataList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage = 1;
                // Clearing first is required because responses are appended, not replaced; without
                // it page 1 would be added after the stale rows.
                mAdapter.replaceData(Collections.<DoctorCare>emptyList());
              handlerDataList();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DataAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(DoctorCareActivity.this,DoctorCareDetailActivity.class);
                // The whole DoctorCare item goes to the detail screen as a Serializable extra
                // under the doctorCare key. The cast throws ClassCastException unless its runtime
                // class is Serializable.
                intent.putExtra("doctorCare",(Serializable)mAdapter.getItem(position));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void updateUI() {
        // Requests currentPage without clearing the adapter, so the result is appended to whatever
        // is already shown.
        handlerDataList();
    }

    private void handlerDataList() {
        OkHttpClientManager.getInstance().showDialog(this);
        HttpRequestManager.getDoctorCareList(currentPage, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                // Example: a load-more from page 3 sets currentPage to 4, and if that request
                // fails it returns to 3. A failed page-1 load leaves it at 1.
                if (currentPage > 1)
                    currentPage--;
                ToastUtil.showShort(DoctorCareActivity.this,"请求失败,请稍后重试");
                OkHttpClientManager.getInstance().dismissDialog();
              // Both finish calls are made because this callback does not know whether a refresh
              // or a load-more started the request.
              mRefreshLayout.finishLoadMore();
              mRefreshLayout.finishRefresh();
            }

            @Override
            public void onResponse(Object response) {
                try {
                    BaseRes<List<DoctorCare>> res = GsonConvert.fromJson(response.toString(), new TypeToken<BaseRes<List<DoctorCare>>>(){}.getType());
                    if(res.isSuccess()){
                        // Appending keeps earlier pages on screen for load-more. Refresh relies on
                        // the emptying done in onRefresh.
                        mAdapter.addData(res.data);
                    } else{
                        ToastUtil.showShort(DoctorCareActivity.this, res.errorMessage);
                    }
                }catch (Exception e){
                    ToastUtil.showShort(DoctorCareActivity.this,"请求失败,请稍后重试");
                }
                OkHttpClientManager.getInstance().dismissDialog();
              mRefreshLayout.finishLoadMore();
              mRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 数据适配器
     */
    class DataAdapter extends BaseQuickAdapter<DoctorCare, BaseViewHolder> {

        public DataAdapter() {
            super(R.layout.adapter_doctor_care_item);
        }

        /**
         * An inner class, so it can pass the enclosing activity to the image loader as its
         * context.
         */
        @Override
        protected void convert(BaseViewHolder holder, DoctorCare item) {
            ImageView ivAvatar = holder.getView(R.id.iv_header);
            // Loads the sender's icon cropped to a circle, with the default doctor image as
            // placeholder.
            ImageManager.load(DoctorCareActivity.this,item.fromUserIcon).placeholder(R.mipmap.img_doctor).circle().into(ivAvatar);
            holder.setText(R.id.tv_name,item.realName)
            .setText(R.id.tv_info, item.belongHospital + " " + item.belongDepartment)
            .setText(R.id.tv_date, DatesUtil.time2String(item.createTime));
        }
    }


}
