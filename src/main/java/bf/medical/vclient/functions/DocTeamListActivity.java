/*
 * Shows a paged, pull-to-refresh list of doctor teams for the userId passed in the intent, and
 * opens DocTeamActivity for a team whose audit status is "1". init wires the views and the refresh
 * and load-more listeners; updateUI then loads page 1, or closes the screen when userId is empty.
 * getData requests the current page, replaces the list on page 1 and appends otherwise, advances
 * page, and enables load-more only when the last page came back full. If the result holds exactly
 * one approved team, the screen forwards straight to that team and finishes.
 */
package bf.medical.vclient.functions;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bf.app.base.BaseExActivity;
import bf.app.demon.DoctorTeamDataModel;
import bf.app.demon.DoctorTeamListModel;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.DocTeamListBQAdapter;
import bf.medical.vclient.bean.DoctorTeamModel;
import bf.medical.vclient.util.GsonConvert;
import bf.util.widget.RVLinearLayoutManager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;

import java.util.ArrayList;

import okhttp3.Request;

/**
 * 医生团队列表
 */
public class DocTeamListActivity extends BaseExActivity {

    @BindView(R.id.rf_content)
    RecyclerView rfContent;
    DocTeamListBQAdapter adapter;
    @BindView(R.id.view_title)
    View layoutTitle;
    @BindView(R.id.iv_back)
    public ImageView ivBack;

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    SwipeRefreshLayout srfContent;

    /**
     * Static, so any code can set it to make the next onResume reload from page 1; it is cleared
     * in init and again when consumed.
     */
    public static boolean IsRefresh = false;

    /**
     * The next page to request, starting at 1; it is incremented after each successful response.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Size of the last page received, compared with pageSize to decide whether more pages exist;
     * it starts at pageSize so the first load-more check passes.
     */
    private int count = 10;
    /**
     * Passed to the adapter in init and refilled in place by getData.
     */
    ArrayList<DoctorTeamDataModel> datas = new ArrayList<>();
    RVLinearLayoutManager layoutManager;

    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitleHolder(View layoutTitle) {
        tvTitle.setText("医生团队");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        layoutTitle.setBackgroundResource(R.drawable.shape_bg_bottom_line);
    }

    @Override
    protected void init() {
        userId = getIntent().getStringExtra("userId");
        IsRefresh = false;
        initTitleHolder(layoutTitle);
        // The refresh layout has no binding; it is looked up here, before its first use.
        srfContent = findViewById(R.id.srf_content);
        srfContent.setVisibility(View.VISIBLE);
        srfContent.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        srfContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page must be reset before getData, which reads it; load-more is turned off so it
                // cannot fire during the refresh.
                page = 1;
                count = pageSize;
                adapter.setEnableLoadMore(false);
                getData(0);
            }
        });

        layoutManager = new RVLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rfContent.setLayoutManager(layoutManager);

        adapter = new DocTeamListBQAdapter(datas);
        adapter.setEnableLoadMore(false);
        adapter.bindToRecyclerView(rfContent);
        rfContent.setAdapter(adapter);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A short last page means the end was reached, for example 7 rows with pageSize
                // 10; the toast reports no more data and load-more is switched off.
                if(count<pageSize){
                    ToastUtil.showShort(context, "暂无数据");
                    adapter.loadMoreComplete();
                    adapter.setEnableLoadMore(false);
                    srfContent.setRefreshing(false);
                }else{
                    getData(1);
                }
            }
        }, rfContent);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Only teams with audit status "1" can be opened; the others show an unavailable
                // notice.
                if ("1".equals(datas.get(i).getAuditStatus())) {
                    Intent intent = new Intent();
                    intent.setClass(context, DocTeamActivity.class);
                    // DocTeamActivity reads a bean.DoctorTeamModel: the old team model is carried over
                    // field by field through its JSON (Gson, which also fills the members' private
                    // isImageConsult/isVoiceConsult).
                    intent.putExtra("model", GsonConvert.fromJson(GsonConvert.toJson(datas.get(i)), DoctorTeamModel.class));
                    startActivity(intent);
                } else {
                    ToastUtil.showShort(context, "团队信息不可用");
                }
            }
        });

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.shape_divide_line2);
        divider.setDrawable(drawable);
        rfContent.addItemDecoration(divider);
    }

    @Override
    protected void updateUI() {
        // With no userId to query with, the screen closes without sending any request.
        if(TextUtils.isEmpty(userId)){
            finish();
            return;
        }
        getData(0);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_docteamlist;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flag-driven reload: the same reset as a pull-to-refresh, then page 1 is fetched.
        if (IsRefresh) {
            IsRefresh = false;
            page = 1;
            count = pageSize;
            adapter.setEnableLoadMore(false);
            getData(0);
        }
    }

    /**
     * Sends page and pageSize as strings; results arrive in the callback, which updates datas,
     * page and count.
     */
    public void getData(int type) {
        new HttpInterface(context).getDoctorTeamList(userId,String.valueOf(page),String.valueOf(pageSize),new OkHttpClientManager.ResultCallbackListener(){

            @Override
            public void onError(Request request, Exception e) {
                // A failed request leaves page and datas unchanged and turns off load-more; the
                // user can retry by pulling to refresh.
                adapter.loadMoreComplete();
                adapter.setEnableLoadMore(false);
                srfContent.setRefreshing(false);
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object o) {
                srfContent.setRefreshing(false);
                try {
                    DoctorTeamListModel dataModel = JSON.parseObject(o.toString(), DoctorTeamListModel.class);
                    // A response counts as successful only when it parses and its errorCode is
                    // 200.
                    if(dataModel!=null&&dataModel.getErrorCode()==200){
                        // Page 1 means a fresh load or a refresh, so earlier rows are dropped
                        // before the new ones are appended.
                        if(page==1){
                            if (datas == null) {
                                datas = new ArrayList<>();
                            } else {
                                datas.clear();
                            }
                        }
                        // Example: with pageSize 10, a first response of 10 rows sets count to 10
                        // and page to 2; a second of 4 rows sets count to 4 and page to 3, so
                        // load-more is then disabled below.
                        count = dataModel.getResult().getData().size();
                        datas.addAll(dataModel.getResult().getData());
                        adapter.replaceData(datas);
                        page++;
                        // A single approved team skips the list: the user goes directly to its
                        // detail screen and this activity finishes.
                        if(datas.size()==1&&"1".equals(datas.get(0).getAuditStatus())){
                            Intent intent = new Intent();
                            intent.setClass(context, DocTeamActivity.class);
                            intent.putExtra("model", GsonConvert.fromJson(GsonConvert.toJson(datas.get(0)), DoctorTeamModel.class));
                            startActivity(intent);
                            finish();
                        }
                    }else{
                        // Zeroing count disables load-more below after a non-200 response or a
                        // null parse result.
                        count = 0;
                        if (dataModel != null) {
                            ToastUtil.showShort(context, dataModel.getMsg());
                        } else {
                            ToastUtil.showShort(context, getString(R.string.error_msg0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
                // Runs after success, an error code or a parse exception alike; loadMoreComplete
                // ends the current load-more spinner in every case.
                if(count<pageSize){
                    adapter.loadMoreComplete();
                    adapter.setEnableLoadMore(false);
                }else{
                    adapter.loadMoreComplete();
                    adapter.setEnableLoadMore(true);
                }
            }
        });
    }



}
