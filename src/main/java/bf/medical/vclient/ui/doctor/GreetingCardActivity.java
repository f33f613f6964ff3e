/*
 * Lets the user pick a card for a doctor and turn it into an order. init reads the doctor id and
 * an optional patient archive from the launching intent. It also sets up a horizontal list that
 * snaps one card per page, and a scroll listener records the snapped card's position in
 * selectCardPosition. updateUI loads the cards into the adapter. Send takes the card at
 * selectCardPosition, with the selected archive and doctor id, creates the order and opens its
 * details; the archive label opens the patient list, and the pick comes back through
 * onActivityResult.
 */
package bf.medical.vclient.ui.doctor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.GreetingCardAdapter;
import bf.medical.vclient.bean.ArchiveModel;
import bf.medical.vclient.bean.GreetingCardModel;
import bf.medical.vclient.bean.OrderModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.HttpRequestManager;
import bf.medical.vclient.functions.PatientDocListActivity;
import bf.medical.vclient.ui.order.OrderInfoActivity;
import bf.medical.vclient.util.GsonConvert;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;

import java.io.Serializable;
import java.util.List;

import okhttp3.Request;

/**
 * 贺卡
 */
public class GreetingCardActivity extends BaseExActivity {
    /**
     * Intent extra keys the launcher uses to pass the doctor id and an optional preselected
     * ArchiveModel.
     */
    public final static String BUNDLE_DOCTOR_ID = "doctorId";
    public final static String BUNDLE_ARCHIVE = "archive";
    private String doctorId;
    /**
     * Patient the card is sent for; it is null until passed in or picked, and send is refused
     * while it is null.
     */
    private ArchiveModel selectArchive;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mToolbarTitle;
    @BindView(R.id.tv_archive)
    TextView tvArchive;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    private GreetingCardAdapter mAdapter;
    private PagerSnapHelper pagerSnapHelper;
    /**
     * Adapter index of the card shown after the last settled scroll; it starts at 0, so the first
     * card is sent if the user never swipes.
     */
    private int selectCardPosition = 0;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_greeting_card;
    }

    @Override
    protected void init() {
        doctorId = getIntent().getStringExtra(BUNDLE_DOCTOR_ID);
        selectArchive = (ArchiveModel) getIntent().getSerializableExtra(BUNDLE_ARCHIVE);
        mToolbarTitle.setText("感谢医生");
        initToolbar(mToolbar);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        pagerSnapHelper = new PagerSnapHelper();
        // The snap helper makes each fling settle on a single card, so the view findSnapView
        // returns is the card in view.
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reading the position only once scrolling stops means the value reflects the card
                // that snapped into place, not one passing by mid-swipe.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView != null && recyclerView.getChildCount() > 0) {
                        try {
                            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) pagerSnapHelper.findSnapView(recyclerView.getLayoutManager()).getLayoutParams();
                            selectCardPosition = layoutParams.getViewAdapterPosition();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });
        mAdapter = new GreetingCardAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @OnClick({R.id.btn_send, R.id.tv_archive})
    public void onViewClick(View v) {
        if (v.getId() == R.id.btn_send) {
            // With no cards loaded there is nothing at selectCardPosition, so the click does
            // nothing.
            if (mAdapter.getData().isEmpty()) {
                return;
            }
            if (selectArchive == null) {
                ToastUtil.showShort(context, "请选择患者");
                return;
            }
            GreetingCardModel model = mAdapter.getItem(selectCardPosition);
            handlerCreateOrderByCard(model);
        } else if (v.getId() == R.id.tv_archive) {
            Intent intent = new Intent(context, PatientDocListActivity.class);
            intent.putExtra("IsSelect", true);
            // Passes IsSelect true to the patient list; its result comes back to onActivityResult
            // under request code 19.
            startActivityForResult(intent, 19);
        }
    }

    @Override
    protected void updateUI() {
        handlerCardList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 19) {
                // The picked patient arrives under the "info" extra, and the label shows name, sex
                // and age separated by wide spaces. A null extra clears selectArchive but leaves
                // the label text unchanged.
                selectArchive = (ArchiveModel) data.getSerializableExtra("info");
                if (selectArchive != null) {
                    tvArchive.setText(selectArchive.realName + "　" + selectArchive.getSex() + "　" + selectArchive.getAge());
                }
            }
        }
    }

    private void handlerCardList() {
        // The dialog shown here is dismissed in both callbacks; in onResponse the dismiss runs
        // after the try block, so parse failures also close it.
        OkHttpClientManager.getInstance().showDialog(context);
        HttpRequestManager.getCardList(new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, "请求失败,请稍后重试");
                OkHttpClientManager.getInstance().dismissDialog();
            }

            @Override
            public void onResponse(Object response) {
                try {
                    BaseRes<List<GreetingCardModel>> res = GsonConvert.fromJson(
                            response.toString(), new TypeToken<BaseRes<List<GreetingCardModel>>>() {
                            }.getType());
                    // A null parse result throws on isSuccess and is reported through the catch
                    // with error_msg1.
                    if (res.isSuccess()) {
                        mAdapter.replaceData(res.data);
                    } else {
                        ToastUtil.showShort(context, getString(R.string.error_msg0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
                OkHttpClientManager.getInstance().dismissDialog();
            }
        });
    }

    private void handlerCreateOrderByCard(GreetingCardModel card) {
        OkHttpClientManager.getInstance().showDialog(context);
        // Sends the chosen card id, the patient's id and doctorId, with null for the remaining
        // argument.
        HttpRequestManager.createOrderByCard(card.cardId, selectArchive.id, doctorId, null, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, "请求失败,请稍后重试");
                OkHttpClientManager.getInstance().dismissDialog();
            }

            @Override
            public void onResponse(Object response) {
                try {
                    BaseRes<OrderModel> res = GsonConvert.fromJson(
                            response.toString(), new TypeToken<BaseRes<OrderModel>>() {
                            }.getType());

                    if (res != null && res.isSuccess() && res.data != null) {
                        Intent intent = new Intent(context, OrderInfoActivity.class);
                        intent.putExtra("order", (Serializable) res.data);
                        intent.putExtra("orderList", true);
                        startActivity(intent);
                        // Finishing after opening the order details removes this screen from the
                        // back stack.
                        finish();
                    } else {
                        ToastUtil.showShort(context, getString(R.string.error_msg0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
                OkHttpClientManager.getInstance().dismissDialog();
            }
        });
    }
}
