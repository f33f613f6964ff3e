/*
 * Shows a refreshable list of doctors and hands the tapped one back to the calling screen.
 * updateUI starts the refresh animation, which fires the refresh listener. That listener empties
 * the adapter and calls getData. The network callback then stops the refresh and either fills the
 * adapter with the parsed doctor list or shows a toast. Tapping a row puts that DoctorModel in the
 * result intent under RESULT_DATA, sets RESULT_OK and finishes the activity.
 */
package bf.medical.vclient.ui.doctor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.DoctorAdapter;
import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.util.GsonConvert;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;

/**
 * 选择指定医生
 */
public class DoctorSelectActivity extends BaseExActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mToolbarTitle;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Shared by the row click handler, the refresh listener and the callback in getData.
     */
    private DoctorAdapter mAdapter;
    /**
     * Extra key under which the chosen doctor is returned; callers read the result intent with
     * this key.
     */
    public static final String RESULT_DATA = "result";

    @Override
    protected int initLayoutId() {
        return R.layout.activity_doctor_select;
    }

    @Override
    protected void init() {
        mToolbarTitle.setText("选择医生");
        initToolbar(mToolbar);
        initRefreshLayout();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing first means the list is empty while the request runs, and it stays
                // empty if the request fails instead of showing stale rows.
                mAdapter.replaceData(Collections.emptyList());
                getData();
            }
        });
    }

    private void initRecyclerView() {
        mAdapter = new DoctorAdapter(1);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The item at the clicked position goes in as a Serializable extra next to
                // RESULT_OK; finish then delivers it to whoever started this screen for a result.
                intent.putExtra(RESULT_DATA, (Serializable) mAdapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void updateUI() {
        // Starting the refresh from code calls the listener set in initRefreshLayout, so this
        // loads the first list.
        mRefreshLayout.autoRefresh();
    }

    private void getData() {
        // Requests the doctor list with the fixed arguments "1" and "100"; both callbacks end the
        // refresh, so the spinner does not stay up.
        new HttpInterface(this).getDoctorList("1", "100", new OkHttpClientManager.ResultCallbackListener() {

            @Override
            public void onError(Request request, Exception e) {
                mRefreshLayout.finishRefresh();
                ToastUtil.showShort(DoctorSelectActivity.this, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                // Stopped before parsing, so a malformed response still ends the refresh.
                mRefreshLayout.finishRefresh();
                try {
                    BaseRes<List<DoctorModel>> res = GsonConvert.fromJson(
                            response.toString(), new TypeToken<BaseRes<List<DoctorModel>>>() {
                            }.getType());

                    if (res != null && res.isSuccess() && res.data != null) {
                        mAdapter.replaceData(res.data);
                    } else {
                        // A parsed failure shows the server's errorMessage, and a null parse
                        // result falls back to error_msg0. For example, a success flag with null
                        // data also lands here and shows errorMessage.
                        ToastUtil.showShort(DoctorSelectActivity.this, res != null ? res.errorMessage : getString(R.string.error_msg0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from parsing, such as text that is not JSON, ends here with
                    // error_msg1, and the adapter is left unchanged.
                    ToastUtil.showShort(DoctorSelectActivity.this, getString(R.string.error_msg1));
                }
            }
        });
    }
}
