/*
 * Shows a refund request screen for one order passed in the intent, fills the doctor, type,
 * status, date, description and amount views from it, and submits a refund with a chosen reason
 * and free-text explanation. Tapping the reason view fetches the reason list from the server the
 * first time, caches it, and shows a single-column picker whose selection becomes the reason to
 * submit. Applying requires both an order and a selected reason. Both requests show the shared
 * loading dialog from OkHttpClientManager and dismiss it in their error and response callbacks. A
 * successful submit returns RESULT_OK to the caller and closes the screen.
 */
package bf.medical.vclient.ui.order;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bf.medical.vclient.R;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.OrderModel;
import bf.medical.vclient.bean.RefundReasonModel;
import bf.medical.vclient.common.OrderState;
import bf.medical.vclient.common.OrderType;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.HttpRequestManager;
import bf.medical.vclient.util.DatesUtil;
import bf.medical.vclient.util.GsonConvert;
import bf.medical.vclient.util.SoftInputUtil;
import com.zenlevio.toolslib.utils.StatusBarUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.App_Constants;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;

import java.util.List;

import okhttp3.Request;

/**
 * 订单申请退款
 */
public class OrderApplyRefundActivity extends AppCompatActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_doctor_header)
    ImageView ivDoctorHeader;
    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;
    @BindView(R.id.tv_doctor_department)
    TextView tvDoctorDepartment;
    @BindView(R.id.tv_info)
    TextView tvOrderInfo;

    @BindView(R.id.tv_date)
    TextView tvOrderDate;
    @BindView(R.id.tv_type)
    TextView tvOrderType;
    @BindView(R.id.tv_orderState)
    TextView tvOrderState;
    @BindView(R.id.tv_reason)
    TextView tvReason;
    @BindView(R.id.tv_order_money)
    TextView tvOrderMoney;
    @BindView(R.id.et_edit)
    EditText mEditText;

    /**
     * Order taken from the "model" extra; when it is null the views are left unfilled and the
     * apply button does nothing.
     */
    private OrderModel dataMap;

    /**
     * Set only by a picker selection; submitting is blocked while it is null.
     */
    private RefundReasonModel mReasonModel;
    /**
     * Built on the first non-empty list and then reused, so later calls only show it again.
     */
    private OptionsPickerView mPickerView;
    /**
     * Cached reasons from the first successful fetch; a non-empty cache skips the network on later
     * taps.
     */
    private List<RefundReasonModel> mRefundResonModelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColorNoTranslucent(this, Color.WHITE);
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_order_apply_refund);
        ButterKnife.bind(this);
        tvTitle.setText("退款申请");
        // The extra must hold an OrderModel; any other serializable type makes this cast throw.
        dataMap = (OrderModel) getIntent().getSerializableExtra("model");
        initViewData();
    }

    private void initViewData() {
        if (dataMap == null) return;
        RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.img_doctor).circleCrop();
        Glide.with(this).load(dataMap.docHeadImage).apply(requestOptions).into(ivDoctorHeader);
        tvDoctorName.setText(dataMap.docRealName);
        tvDoctorDepartment.setText(dataMap.department);
        //订单类型
        tvOrderType.setText(OrderType.getOrderTypeStr(dataMap.orderType));
        // A status outside these eight cases leaves the state text as the layout set it.
        switch (dataMap.orderStatus) {
            case OrderState.WAIT_PAY:
                tvOrderState.setText("待支付");
                break;
            case OrderState.WAIT_SERVE:
                tvOrderState.setText("待服务");
                break;
            case OrderState.SERVICING:
                tvOrderState.setText("服务中");
                break;
            case OrderState.FINISH:
                tvOrderState.setText("已完成");
                break;
            case OrderState.CANCEL:
                tvOrderState.setText("已取消");
                break;
            case OrderState.CLOSE:
                tvOrderState.setText("已关闭");
                break;
            case OrderState.REFUNDING:
                tvOrderState.setText("退款中");
                break;
            case OrderState.REFUND:
                tvOrderState.setText("已退款");
                break;

        }
        // createAt is shown in year-month-day hour:minute form.
        tvOrderDate.setText(DatesUtil.dateTime2String(dataMap.createAt, DatesUtil.DateStyle.YYYY_MM_DD_HH_MM));
        // Patient name and question are joined with a full-width colon, e.g. name "A" and question
        // "B" show as "A：B".
        tvOrderInfo.setText(dataMap.realName + "：" + dataMap.consultationQuestion);
        // The pay amount is formatted by formatAmountFloat and suffixed with the yuan sign.
        tvOrderMoney.setText(App_Constants.formatAmountFloat(dataMap.payAmount) + "元");

    }

    @OnClick({R.id.iv_back, R.id.tv_reason, R.id.btn_apply})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_apply:
                if (dataMap == null) return;
                // Only the reason is required; the explanation text may be empty and is sent as
                // typed.
                if (mReasonModel == null) {
                    ToastUtil.showShort(this, "请选择退款原因");
                    return;
                }
                handlerRefund(dataMap.orderNumber, mReasonModel.refundReasonId, mEditText.getText().toString());
                break;
            case R.id.tv_reason:
                // Hiding the keyboard first keeps it from covering the picker when the explanation
                // field has focus.
                SoftInputUtil.hideSoftInput(view);
                if (mRefundResonModelList != null && !mRefundResonModelList.isEmpty()) {
                    showRefundOption(mRefundResonModelList);
                } else {
                    // The fetch shows the picker itself on success, so this tap still ends with
                    // the picker open.
                    handlerRefundList();
                }
                break;

        }
    }

    private void handlerRefundList() {
        OkHttpClientManager.getInstance().showDialog(OrderApplyRefundActivity.this);
        HttpRequestManager.getRefundReasonList(new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(OrderApplyRefundActivity.this, "请求失败,请稍后重试");
                OkHttpClientManager.getInstance().dismissDialog();
            }

            @Override
            public void onResponse(Object response) {
                try {
                    BaseRes b = GsonConvert.fromJson(response.toString(), new TypeToken<BaseRes<List<RefundReasonModel>>>() {
                    }.getType());
                    if (b.isSuccess()) {
                        // Cached before showing; an empty list is cached too but fails the
                        // non-empty check, so the next tap fetches again.
                        mRefundResonModelList = (List<RefundReasonModel>) b.data;
                        showRefundOption((List<RefundReasonModel>) b.data);
                    } else {
                        ToastUtil.showShort(OrderApplyRefundActivity.this, b.errorMessage);
                    }
                } catch (Exception e) {
                }
                OkHttpClientManager.getInstance().dismissDialog();
            }
        });
    }

    private void handlerRefund(String orderNumber, int refundReasonId, String refundExplain) {
        OkHttpClientManager.getInstance().showDialog(OrderApplyRefundActivity.this);
        // The user id is read from UserLiveData at submit time and sent with the order number,
        // reason id and explanation.
        HttpRequestManager.submitOrderRefund(UserLiveData.getInstance().getUserId(), orderNumber, refundReasonId, refundExplain, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(OrderApplyRefundActivity.this, "请求失败,请稍后重试");
                OkHttpClientManager.getInstance().dismissDialog();
            }

            @Override
            public void onResponse(Object response) {
                // The parse runs in a try block, so a malformed response still lets the dialog be
                // dismissed.
                try {
                    // A raw BaseRes is enough here because only the success flag and error message
                    // are read.
                    BaseRes b = GsonConvert.fromJson(response.toString(), new TypeToken<BaseRes>() {
                    }.getType());
                    if (b.isSuccess()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showShort(OrderApplyRefundActivity.this, b.errorMessage);
                    }
                } catch (Exception e) {
                    // A parse failure gets the same generic failure toast as a network error.
                    ToastUtil.showShort(OrderApplyRefundActivity.this, "请求失败,请稍后重试");
                }
                OkHttpClientManager.getInstance().dismissDialog();
            }
        });
    }

    private void showRefundOption(final List<RefundReasonModel> list) {
        // With no reasons to offer the picker is not shown, and no reason can be selected.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (mPickerView == null) {
            // The listener captures the list from this first call, so the index it receives always
            // refers to that list.
            mPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // options1 is the index in the single-level list, e.g. picking the third row
                    // stores list.get(2) and shows its reason text.
                    mReasonModel = list.get(options1);
                    tvReason.setText(mReasonModel.refundReason);
                }
            }).setTitleText("选择退款原因").build();
            mPickerView.setPicker(list);
        }
        mPickerView.show();
    }
}
