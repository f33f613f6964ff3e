/*
 * Shows a paged list of patient archive records fetched from the server, with pull-to-refresh,
 * scroll-to-load-more, add and edit through PatientDocActivity, a selection mode that returns the
 * tapped record to the caller, and delete on long press. init() reads the selection flag and fills
 * the title bar. updateUI() then builds the adapter, wires the listeners and starts the first
 * fetch. The fields page, count and requestSeq carry paging state between getData calls and their
 * callbacks. Each response advances page, records how many items came back, and turns load-more on
 * or off from that count.
 */
package bf.medical.vclient.functions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.PatientDocBQAdapter;
import bf.medical.vclient.bean.ArchiveModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.util.GsonConvert;
import bf.util.widget.RVLinearLayoutManager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;

import java.util.List;

import okhttp3.Request;

public class PatientDocListActivity extends BaseExActivity {


    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.view_title)
    View layoutTitle;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_right)
    public TextView tvRight;


    @BindView(R.id.refv_content)
    RecyclerView refvContent;

    @BindView(R.id.swiperef_content)
    SwipeRefreshLayout swiperefContent;
    @BindView(R.id.iv_guide_know)
    ImageView ivGuideKnow;
    @BindView(R.id.rl_guide)
    RelativeLayout rlGuide;
    PatientDocBQAdapter mAdapter;
    RVLinearLayoutManager layoutManager;
    /**
     * 1-based number of the next page to request. It is reset to 1 by refresh, by an OK result and
     * by a delete. It moves on by one only after a successful response.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Item count of the last successful page, compared with pageSize to decide whether another
     * page may exist. It starts equal to pageSize so the first load-more is not blocked. For
     * example, a reply of 7 items gives 7 < 10, so load-more is switched off.
     */
    private int count = 10;
    /**
     * Read from the launching intent's "IsSelect" extra. When true, tapping a row hands the record
     * back with setResult instead of opening the editor.
     */
    private boolean IsSelect = false;
    /** Identifies the latest list request; replies to earlier requests are ignored. */
    private int requestSeq = 0;
    public static final String KEY_GUIDE_ARCHIVE="guide_archive";

    /**
     * Back closes the screen. The right-hand label opens PatientDocActivity under request code 16
     * with no "model" extra, and hides the guide overlay first.
     */
    @Override
    public void initTitleHolder(View parent) {
        tvTitle.setText("健康档案");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("添加");
        tvRight.setTextColor(getResources().getColor(R.color.bluesky));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlGuide.setVisibility(View.GONE);
                Intent intent=new Intent(context, PatientDocActivity.class);
                startActivityForResult(intent,16);
            }
        });
    }

    /**
     * Any RESULT_OK triggers a full reload from page 1, whatever the request code. RESULT_REMOVE
     * instead deletes the record locally by its "id" extra, without a server round trip.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            page = 1;
            count = pageSize;
            // Load-more stays off until the reload's response decides, from the new count, whether
            // to turn it back on.
            mAdapter.setEnableLoadMore(false);
            getData(0);
        } else if (resultCode == PatientDocActivity.RESULT_REMOVE) {
            String id = data.getStringExtra("id");
            if (!TextUtils.isEmpty(id)) {
                // Only the first record with a matching id is removed. Returning right after
                // removal avoids walking indices that have just shifted.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    ArchiveModel model = mAdapter.getItem(i);
                    if (model != null && TextUtils.equals(id, model.id)) {
                        mAdapter.remove(i);
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void init() {
        // Must be read before any row can be tapped, because the item click listener branches on
        // it.
        IsSelect = getIntent().getBooleanExtra("IsSelect", false);
        initTitleHolder(layoutTitle);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_patients;
    }

    /**
     * Runs after init(). It wires the list and listeners and ends with the first fetch, while page
     * is still 1.
     */
    @Override
    protected void updateUI() {
        swiperefContent.setVisibility(View.VISIBLE);
        swiperefContent.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        swiperefContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as an OK activity result: start again from page 1 and assume a full
                // page until the response says otherwise.
                page = 1;
                count = pageSize;
                mAdapter.setEnableLoadMore(false);
                getData(0);
            }
        });
        layoutManager = new RVLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refvContent.setLayoutManager(layoutManager);
        mAdapter = new PatientDocBQAdapter();
        // Kept off at start. getData's response enables it once a page arrives with pageSize
        // items.
        mAdapter.setEnableLoadMore(false);
        mAdapter.setEmptyView(getEmptyView("暂无数据"));
        mAdapter.bindToRecyclerView(refvContent);
        refvContent.setAdapter(mAdapter);
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A short last page means the server has nothing further. With count 4 and
                // pageSize 10, the spinner is closed and load-more disabled without sending a
                // request.
                if (count < pageSize) {
                    mAdapter.loadMoreComplete();
                    mAdapter.setEnableLoadMore(false);
                    swiperefContent.setRefreshing(false);
                } else {
                    getData(1);
                }
            }
        }, refvContent);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divide_line));
        refvContent.addItemDecoration(itemDecoration);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In selection mode the tapped record goes back to the caller under "info".
                // Otherwise it opens in PatientDocActivity under request code 17 for editing.
                if (IsSelect) {
                    Intent intent = new Intent();
                    intent.putExtra("info", mAdapter.getItem(position));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(context, PatientDocActivity.class);
                    intent.putExtra("model", mAdapter.getItem(position));
                    startActivityForResult(intent, 17);
                }

            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the row's edit icon are handled; clicks on other child views do
                // nothing.
                if (view.getId() == R.id.iv_edit) {
                    Intent intent = new Intent(context, PatientDocActivity.class);
                    intent.putExtra("model", mAdapter.getItem(position));
                    startActivityForResult(intent, 17);
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Long press builds a confirmation dialog from a custom layout. The layout is
                // placed into the dialog's window after show(), and the prompt includes the
                // record's realName.
                final View dialog_view = View.inflate(PatientDocListActivity.this, R.layout.dialog_custom, null);
                TextView text_dialog = (TextView) dialog_view.findViewById(R.id.text_dialog);
                text_dialog.setText("确定删除 " + mAdapter.getItem(position).realName + "？");
                final Dialog dialog = new AlertDialog.Builder(PatientDocListActivity.this, R.style.NoteDialog).setCancelable(true).create();
                dialog.show();
                dialog.getWindow().setContentView(dialog_view);

                TextView cancle = (TextView) dialog_view.findViewById(R.id.cancle);
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView sure = (TextView) dialog_view.findViewById(R.id.sure);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The record is looked up by position when the user confirms, and its id
                        // is sent to removeInfo.
                        removeInfo(mAdapter.getItem(position).id);
                    }
                });
                // Returning true reports the long press as handled.
                return true;
            }
        });
        mAdapter.setEnableLoadMore(false);
        ivGuideKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlGuide.setVisibility(View.GONE);
            }
        });
        // Initial load. It runs with page 1, so the response clears the (empty) list before adding
        // items.
        getData(1);
    }

    /**
     * Requests page number page with pageSize items. The mode argument is not read by this method.
     */
    public void getData(final int mode) {
        // Each call takes a new sequence number, and both callbacks return early unless it is
        // still the latest. If a load-more (seq 3) is pending when a refresh (seq 4) starts, the
        // reply to 3 is dropped, so an old page is not appended to the refreshed list and does not
        // bump page.
        final int seq = ++requestSeq;
        HttpInterface httpInterface = new HttpInterface(context);
        httpInterface.getPatients(String.valueOf(page), String.valueOf(pageSize), new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                if (seq != requestSeq) {
                    return;
                }
                mAdapter.loadMoreComplete();
                mAdapter.setEnableLoadMore(false);
                swiperefContent.setRefreshing(false);
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object resp) {
                if (seq != requestSeq) {
                    return;
                }
                swiperefContent.setRefreshing(false);
                try {
                    BaseRes<List<ArchiveModel>> ret = GsonConvert.fromJson(resp.toString(), new TypeToken<BaseRes<List<ArchiveModel>>>() {
                    }.getType());
                    if (ret != null && ret.isSuccess()) {
                        // On page 1 the existing items are cleared first, so a refresh replaces
                        // the list instead of appending to it.
                        if (page == 1) {
                            mAdapter.getData().clear();
                        }
                        if (ret.data != null) {
                            count = ret.data.size();
                            mAdapter.getData().addAll(ret.data);
                        } else {
                            count = 0;
                        }
                        // The guide overlay is shown only when the list holds no records after
                        // this page is merged in.
                        if (mAdapter.getData().size()==0){
                            rlGuide.setVisibility(View.VISIBLE);
                        }
                        else {
                            rlGuide.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Advanced only on success, so after a failed reply the next load-more
                        // asks for the same page again.
                        page++;
                    } else {
                        // A rejected reply sets count to zero, which turns off load-more in the
                        // check below.
                        count = 0;
                        if (ret != null) {
                            ToastUtil.showShort(context, ret.errorMessage);
                        } else {
                            ToastUtil.showShort(context, getString(R.string.error_msg0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
                // Fewer items than pageSize marks the last page, and load-more is disabled. A full
                // page keeps it enabled for the next scroll.
                if (count < pageSize) {
                    mAdapter.loadMoreComplete();
                    mAdapter.setEnableLoadMore(false);
                } else {
                    mAdapter.loadMoreComplete();
                    mAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    /**
     * Sends a delete for the given record id. On success it reloads the list from page 1 rather
     * than removing the row locally.
     */
    public void removeInfo(String id) {
        HttpInterface httpInterface = new HttpInterface(context);
        httpInterface.doRemovePatient(id, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object resp) {
                try {
                    BaseRes<Boolean> ret = GsonConvert.fromJson(resp.toString(), new TypeToken<BaseRes<Boolean>>() {
                    }.getType());
                    if (ret != null && ret.isSuccess()) {
                        ToastUtil.showShort(context, "删除成功");
                        // Resetting to page 1 makes the following getData response clear the list
                        // and refill it from the first page.
                        page = 1;
                        getData(0);
                    } else {
                        if (ret != null)
                            ToastUtil.showShort(context, ret.getErrorMessage());
                        else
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
