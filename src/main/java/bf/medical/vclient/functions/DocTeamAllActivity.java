/*
 * Lists the doctor teams for the userId passed in the Intent, with each team row followed by its
 * doctors' rows in one pull-to-refresh list. init reads the extra and sets up the title, the
 * refresh layout and the list. updateUI then closes the screen when userId is empty, and otherwise
 * starts a refresh whose listener calls getData. getData requests the teams with the fixed
 * arguments "1" and "50", flattens the reply into one mixed list and replaces the adapter's
 * contents. The static IsRefresh flag lets other code ask for a reload the next time this screen
 * resumes.
 */
package bf.medical.vclient.functions;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.DoctorTeamListAdapter;
import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.bean.DoctorTeamModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.HttpRequestManager;
import bf.medical.vclient.ui.doctor.DoctorDetailActivity;
import bf.medical.vclient.util.GsonConvert;
import bf.medical.vclient.util.Utils;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.DensityUtils;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class DocTeamAllActivity extends BaseExActivity {

    @BindView(R.id.view_title)
    View layoutTitle;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.iv_back)
    public ImageView ivBack;

    @BindView(R.id.recyclerview)
    RecyclerView rfContent;
    private DoctorTeamListAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Static, so it is shared by every instance and outlives this activity; onResume consumes it
     * once and resets it.
     */
    public static boolean IsRefresh;
    /**
     * getStringExtra can return null, and TextUtils.isEmpty in updateUI covers both null and the
     * empty string.
     */
    private String userId = "";

    @Override
    public void initTitleHolder(View titleHolder) {
        tvTitle.setText("更多医生");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        userId = getIntent().getStringExtra("userId");
        // Clears any earlier request so it does not start a second refresh right after the one
        // from updateUI.
        IsRefresh = false;
        initTitleHolder(layoutTitle);
        // The refresh layout is not bound by BindView, so it is looked up here; this must happen
        // before initRefreshLayout uses it.
        mRefreshLayout = findViewById(R.id.refreshlayout);
        initRefreshLayout();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        // Every refresh, whether pulled by the user or started by autoRefresh, reloads the list
        // through getData.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
    }

    private void initRecyclerView() {
        rfContent.setLayoutManager(new LinearLayoutManager(this));
        rfContent.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final int position = parent.getChildLayoutPosition(view);
                // Team header rows get extra top spacing
                if (mAdapter.getItemViewType(position) == DoctorTeamListAdapter.ITEM_TEAM) {
                    outRect.set(0, DensityUtils.dp2px(Utils.getContext(), 16), 0, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });
        mAdapter = new DoctorTeamListAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only doctor rows open the detail screen; tapping a team row does nothing.
                if (mAdapter.getItemViewType(position) == DoctorTeamListAdapter.ITEM_DOCTOR && mAdapter.getItem(position) instanceof DoctorModel) {
                    Intent intent = new Intent(DocTeamAllActivity.this, DoctorDetailActivity.class);
                    intent.putExtra("model", (DoctorModel) mAdapter.getItem(position));
                    startActivity(intent);
                }
            }
        });
        rfContent.setAdapter(mAdapter);
    }

    @Override
    protected void updateUI() {
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        // autoRefresh shows the refresh header and fires the OnRefreshListener, which loads the
        // data.
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before refreshing, so one request triggers exactly one reload.
        if (IsRefresh) {
            IsRefresh = false;
            mRefreshLayout.autoRefresh();
        }
    }

    public void getData() {
        HttpRequestManager.getTeamList(userId, "1", "50", new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error the list keeps whatever rows it showed before.
                mRefreshLayout.finishRefresh();
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    // The TypeToken keeps the generic type, so Gson can build
                    // BaseRes<List<DoctorTeamModel>> instead of raw maps.
                    Type type = new TypeToken<BaseRes<List<DoctorTeamModel>>>() {
                    }.getType();
                    BaseRes<List<DoctorTeamModel>> res = (BaseRes<List<DoctorTeamModel>>) GsonConvert.fromJson(response.toString(), type);
                    // A failed result shows error_msg0 and a successful one with null data changes
                    // nothing; in both cases the old rows stay.
                    if (res.isSuccess()) {
                        if (res.data != null) {
                            // Flatten: each team followed by its doctors
                            final List dataList = new ArrayList<>();
                            for (DoctorTeamModel item : res.data) {
                                dataList.add(item);
                                if (item.doctorList != null) {
                                    dataList.addAll(item.doctorList);
                                }
                            }
                            // replaceData swaps out the whole contents, so repeated refreshes do
                            // not duplicate rows.
                            mAdapter.replaceData(dataList);
                        }
                    } else {
                        ToastUtil.showShort(context, getString(R.string.error_msg0));
                    }
                } catch (Exception e) {
                    // Parse or cast failures land here, show error_msg1 and leave the list
                    // unchanged.
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
                // Reached after success, a failed result and a caught parse error alike, so the
                // refresh indicator stops in each of those cases.
                mRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_docteamlist;
    }
}
