/*
 * Checkout screen that loads a regular or drug order, shows its description, amounts and pay
 * deadline, and lets the user pay with WeChat or Alipay. The order comes from the intent, or it is
 * fetched by number through getOrderDetail or getOrderDetailByDrug, and the result fills orderInfo
 * or drugOrderModel. The pay button reads whichever of the two is set and the current payType,
 * then picks a path. One path has the server return native SDK parameters for startWechatPay or
 * startAlipay. Another opens a WeChat mini program page or an Alipay jump URL, and onResume then
 * queries the order status. Every confirmed payment ends in paySuccess, which opens the next
 * screen and finishes this activity.
 */
package bf.medical.vclient.ui.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.app.WebUrl;
import bf.medical.vclient.bean.DrugOrderModel;
import bf.medical.vclient.bean.HFAlipayResultBean;
import bf.medical.vclient.bean.OrderModel;
import bf.medical.vclient.bean.WechatPayModel;
import bf.medical.vclient.common.OrderState;
import bf.medical.vclient.common.OrderType;
import bf.medical.vclient.common.PayType;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.HttpRequestManager;
import bf.medical.vclient.fun.event.EventManager;
import bf.medical.vclient.ui.doctor.DoctorDetailActivity;
import bf.medical.vclient.ui.web.WebActivity;
import bf.medical.vclient.util.GsonConvert;
import bf.medical.vclient.util.NoDoubleClickUtils;
import bf.medical.vclient.wxapi.WechatManager;
import bf.medical.vclient.wxapi.WechatPayCallback;

import butterknife.BindView;

import com.alipay.paysdk.AuthResult;
import com.alipay.paysdk.PayResult;
import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.App_Constants;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;

import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 订单支付（收银台）
 * <p>
 * EXTRA_ORDERTYPE 如果是同时传入了订单编号，则必须传它
 * <p>
 * EXTRA_IS_DRUG_ORDER_H5 如果是h5的药品订单，其它的订单不必处理这个字段
 */
public class OrderInfoActivity extends BaseExActivity {

    /**
     * Read in updateUI to fetch the order by number when no "order" extra is given; paySuccess
     * also passes it on to OrderDetailActivity.
     */
    public static final String EXTRA_ORDERNUMBER = "orderNumber";
    /**
     * Read with a default of -1, so a missing extra makes updateUI use getOrderDetail; only
     * OrderType.DRUG selects the drug detail request.
     */
    public static final String EXTRA_ORDERTYPE = "orderType";
    /**
     * Boolean extra; when true, leaving through confirmBack first reopens MyOrderListActivity with
     * "type" 1 before finishing.
     */
    public static final String EXTRA_ORDERLIST = "orderList";
    /**
     * When true, initDrugInfo shows a fixed drug-order label and a 6-hour pay deadline instead of
     * the type name, doctor name and 24 hours.
     */
    public static final String EXTRA_IS_DRUG_ORDER_H5 = "isH5DrugOrder";
    /**
     * onNewIntent compares this against the whole URI path with TextUtils.equals, so a path with
     * extra segments or a trailing slash does not match.
     */
    public static final String ALIPAY_RESULT_PATH = "/backfromalipay";

    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.view_title)
    View layoutTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;

    @BindView(R.id.tv_amount_show)
    TextView tvAmountShow;
    @BindView(R.id.et_amount)
    TextView etAmount;

    @BindView(R.id.tv_tip)
    TextView tvTip;

    @BindView(R.id.paygroup)
    RadioGroup payGroup;
    @BindView(R.id.content_layout)
    LinearLayout contentLayout;
    @BindView(R.id.alipay_radio)
    RadioButton alipayRadio;
    @BindView(R.id.wechat_radio)
    RadioButton wechatPayRadio;
    @BindView(R.id.tv_btn_holdon)
    TextView tvBtnHoldon;

    /**
     * Message.what codes that mHandler switches on; startAlipay sends SDK_PAY_FLAG with the payV2
     * result map as msg.obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Set from the serializable "order" extra or by getOrderDetail. When it is non-null it wins
     * over drugOrderModel in paySuccess and getDoctorInfo, and onResume only polls status when it
     * is set.
     */
    private OrderModel orderInfo;
    private DrugOrderModel drugOrderModel;
    /**
     * Changed only by the radio group listener and stays 0 until the checked radio changes. It is
     * compared with PayType.WECHAT and PayType.ZHIFUBAO to pick the payment path.
     */
    private int payType = 0; // 0微信 1支付宝

    /**
     * Set to true just before the app hands off to the WeChat mini program or to the Alipay jump
     * URL, so onResume re-checks the order on return. Nothing here resets it, so once it is set
     * every later onResume queries the status again.
     */
    private boolean needGetOrderStatus = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so results posted from the Alipay worker thread are handled where toasts and
     * paySuccess can touch the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.showShort(context, getString(R.string.auth_success) + authResult);
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.showShort(context, getString(R.string.auth_failed) + authResult);

                    }
                    break;
                }
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2 in startAlipay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showShort(context, "支付宝支付成功");
                        // paySuccess finishes this activity, so nothing on this screen runs after
                        // it.
                        paySuccess();
                    } else {
                        ToastUtil.showShort(context, "支付宝支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected int initLayoutId() {
        return R.layout.activity_order_info;
    }

    @Override
    public void initTitleHolder(View titleView) {
        tvTitle.setText("订单支付");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow goes through the same leave-confirmation dialog as the hardware
                // back key.
                confirmBack();
            }
        });
    }

    @Override
    protected void init() {
        // init sets up the title bar itself, passing the bound title view.
        initTitleHolder(layoutTitle);
        payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any other checked id leaves payType unchanged.
                if (checkedId == R.id.wechat_radio) {
                    /*微信支付是0*/
                    payType = 0;
                } else if (checkedId == R.id.alipay_radio) {
                    /*阿里支付是1*/
                    payType = 1;
                }
            }
        });
        tvBtnHoldon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps so that one order does not start two payment requests.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }

                // drugOrderModel is filled only by getOrderDetailByDrug(), so its presence marks a
                // drug order; otherwise orderInfo is used, and a tap before any order has loaded
                // does nothing.
                if (drugOrderModel != null) {
                    EventManager.getInstance().insert("payClick", UserLiveData.getInstance().getUserId(),drugOrderModel.userDoctorId);
                    handlerDrugPay(drugOrderModel.drugOrderNo, payType);
                } else if (orderInfo != null) {
                    EventManager.getInstance().insert("payClick", UserLiveData.getInstance().getUserId(),orderInfo.userDoctorId);
                    // Orders for which isHuifuPay() returns true do not get SDK parameters from
                    // handlerOrderPay. WeChat opens the mini program payment page with the order
                    // number in its path, and Alipay goes through doPayRealAlipay.
                    if(orderInfo.isHuifuPay()){
                        if (payType == PayType.WECHAT) {
                            needGetOrderStatus = true;
                            WechatManager.getInstance().startPayMini("YOUR_MINI_PROGRAM_ID", "order/orderPayment/index?from=APP&orderNumber=" + orderInfo.orderNumber, wechatPayCallback);
                        } else if (payType == PayType.ZHIFUBAO) {
                            doPayRealAlipay();
                        }
                    }else{
                        // Otherwise the server returns native SDK parameters for the chosen
                        // payType.
                        handlerOrderPay();
                    }
                }

            }
        });
    }

    @Override
    protected void updateUI() {
        // A full OrderModel passed as "order" takes priority; the order number and type extras are
        // then ignored.
        orderInfo = (OrderModel) getIntent().getSerializableExtra("order");
        String orderNumber = getIntent().getStringExtra(EXTRA_ORDERNUMBER);
        int orderType = getIntent().getIntExtra(EXTRA_ORDERTYPE, -1);
        if (null != orderInfo) {
            initOrderInfo(orderInfo);
        } else if (!TextUtils.isEmpty(orderNumber)) {
            if (orderType == OrderType.DRUG) {
                getOrderDetailByDrug(orderNumber);
            } else {
                getOrderDetail(orderNumber);
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a return from Alipay that is delivered as a new intent to this running activity.
        // Only a toast is shown here. Whether paySuccess runs is decided by the status query that
        // onResume makes after doPayRealAlipay has set needGetOrderStatus.
        Uri uri = intent.getData();
        if (uri != null && TextUtils.equals(ALIPAY_RESULT_PATH, uri.getPath())) {
            String errcode = uri.getQueryParameter("errcode");
            if (TextUtils.equals("9000", errcode)) {
                ToastUtil.showShort(context, "支付宝支付成功");
            } else {
                ToastUtil.showShort(context, "支付宝支付失败");
            }
        }
    }

    private void initOrderInfo(OrderModel orderModel) {
        if (orderModel == null) {
            return;
        }

        contentLayout.setVisibility(View.VISIBLE);
        // The lucky-wheel type gets its own fixed label instead of the generic type name.
        if (OrderType.LUCKY == orderModel.orderType) {  // 运程大转盘
            tvDesc.setText("开启幸运大转盘");
        } else {
            tvDesc.setText(OrderType.getOrderTypeStr(orderModel.orderType));
        }
        // A non-empty doctor name is appended after a dash, for example type name "-" doctor name.
        if (!TextUtils.isEmpty(orderModel.docRealName)) {
            tvDesc.append("-" + orderModel.docRealName);
        }
        // The pay deadline in hours is filled into the string resource's format argument.
        tvTip.setText(String.format(getString(R.string.order_tip_pay_time), 24));
        // The order amount and the payable amount are shown separately, both formatted by
        // App_Constants.formatAmountFloat.
        tvAmountShow.setText(App_Constants.formatAmountFloat(orderModel.orderAmout));
        etAmount.setText(App_Constants.formatAmountFloat(orderModel.payAmount));
    }

    private void initDrugInfo(DrugOrderModel drugOrderModel) {
        if (drugOrderModel != null) {
            contentLayout.setVisibility(View.VISIBLE);

            // The H5 flag is read from the intent again here, not stored in a field.
            if (getIntent().getBooleanExtra(EXTRA_IS_DRUG_ORDER_H5, false)) {
                tvDesc.setText("药品订单");

                tvTip.setText(String.format(getString(R.string.order_tip_pay_time), 6));
            } else {
                // Uses type code 5, the same value paySuccess passes as EXTRA_ORDERTYPE for drug
                // orders.
                tvDesc.setText(OrderType.getOrderTypeStr(5));
                if (!TextUtils.isEmpty(drugOrderModel.userDoctorName)) {
                    tvDesc.append("-" + drugOrderModel.userDoctorName);
                }

                tvTip.setText(String.format(getString(R.string.order_tip_pay_time), 24));
            }
            tvAmountShow.setText(App_Constants.formatAmountFloat(drugOrderModel.orderAmout));
            etAmount.setText(App_Constants.formatAmountFloat(drugOrderModel.payAmount));

        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; only the dialog's leave button does.
        confirmBack();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume once an external payment has been started, and also on the resume
        // that follows onNewIntent.
        if (null != orderInfo && needGetOrderStatus) {
            getOrderStatus(orderInfo.orderNumber);
        }
    }

    /**
     * Prefers docRealName, then userDoctorName, then the drug order's doctor name, and returns ""
     * when no order is loaded. Only doPayReal uses it.
     */
    private String getDoctorInfo() {
        if (null != orderInfo) {
            if (!TextUtils.isEmpty(orderInfo.docRealName)) {
                return orderInfo.docRealName;
            }
            return orderInfo.userDoctorName;
        } else if (null != drugOrderModel) {
            return drugOrderModel.userDoctorName;
        }
        return "";
    }

    private void getOrderStatus(String orderNumber) {
        // OkHttpClientManager closes the loading dialog before either callback runs, so it closes
        // whether the order is paid or still unpaid.
        OkHttpClientManager.getInstance().showDialog(OrderInfoActivity.this);
        HttpRequestManager.getOrderStatus(orderNumber, new OkHttpClientManager.ResultCallbackListener() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context,  getString(R.string.error_msg2));
                OkHttpClientManager.getInstance().dismissDialog();
            }

            @Override
            public void onResponse(Object response) {
                try {
                    BaseRes<OrderModel> res = GsonConvert.fromJson(response.toString(),
                            new TypeToken<BaseRes<OrderModel>>() {
                            }.getType());
                    if (res != null && res.isSuccess()) {
                        OrderModel orderModel = res.data;
                        // Any status other than WAIT_PAY counts as paid. An unpaid order shows a
                        // failure toast only when payType is WeChat; an unpaid Alipay order stays
                        // silent.
                        if (orderModel != null && orderModel.orderStatus != OrderState.WAIT_PAY) {
                            paySuccess();
                        } else if (payType == PayType.WECHAT) {
                            ToastUtil.showShort(context, R.string.toast_pay_wechat_fail);
                        }
                    } else {
                        if (res != null) {
                            ToastUtil.showShort(context, res.getErrorMessage());
                        } else {
                            ToastUtil.showShort(context,  getString(R.string.error_msg0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context,  getString(R.string.error_msg1));
                }
            }
        });
    }

    /**
     * Builds a custom two-button dialog asking whether to leave the checkout. Leaving finishes the
     * activity, optionally reopening the order list first. Continuing only closes the dialog.
     */
    public void confirmBack() {

        final View view = View.inflate(context, R.layout.dialog_custom, null);
        TextView textView = (TextView) view.findViewById(R.id.text_dialog);
        textView.setText("确认要离开收银台？");

        // The custom view is set on the window after show(), which replaces the content the
        // AlertDialog installs while it is being shown.
        final Dialog dialog = new AlertDialog.Builder(context, R.style.NoteDialog).setCancelable(true).create();
        dialog.show();
        dialog.getWindow().setContentView(view);

        // The view with id cancle is used as the leave button and the view with id sure as the
        // continue button.
        TextView can = (TextView) view.findViewById(R.id.cancle);
        can.setText("确认离开");
        can.setTextColor(getResources().getColor(R.color.bluesky));
        can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (getIntent().getBooleanExtra(EXTRA_ORDERLIST, false)) {
                    Intent intent = new Intent(OrderInfoActivity.this, MyOrderListActivity.class);
                    intent.putExtra("type", 1);
                    // CLEAR_TOP reuses an existing order list in the task and closes the
                    // activities above it instead of stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }
        });

        TextView sureTv = (TextView) view.findViewById(R.id.sure);
        sureTv.setText("继续支付");
        sureTv.setTextColor(getResources().getColor(R.color.bluesky));
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Requires orderInfo to be non-null; the pay button only calls this when it is. Success means
     * errorCode "200". For WeChat the whole "result" value is parsed as a WechatPayModel; for
     * Alipay the payInfo string inside "result" goes to startAlipay.
     */
    private void handlerOrderPay() {
        OkHttpClientManager.getInstance().showDialog(this);
        HttpRequestManager.doOrderPay(orderInfo.orderNumber, payType, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                OkHttpClientManager.getInstance().dismissDialog();
                ToastUtil.showShort(context,  getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                OkHttpClientManager.getInstance().dismissDialog();
                try {
                    JSONObject result = new JSONObject(response.toString());
                    if (TextUtils.equals("200", result.optString("errorCode"))) {
                        if (payType == PayType.WECHAT) {
                            WechatPayModel wechatPayModel = GsonConvert.fromJson(result.getString("result"), WechatPayModel.class);
                            startWechatPay(wechatPayModel);
                        } else if (payType == PayType.ZHIFUBAO) {
                            result = result.getJSONObject("result");
                            startAlipay(result.getString("payInfo"));
                        }
                    } else {
                        // The server's errorMessage is shown, with the generic error_msg0 text
                        // when the field is absent.
                        ToastUtil.showShort(context, result.optString("errorMessage", getString(R.string.error_msg0)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context,  getString(R.string.error_msg1));
                }
            }
        });
    }

    /**
     * Loads a drug order without a loading dialog. On success, storing drugOrderModel is what
     * routes later pay taps into handlerDrugPay.
     */
    private void getOrderDetailByDrug(String orderNumber) {
        HttpRequestManager.getOrderDetailByDrug(orderNumber, new OkHttpClientManager.ResultCallbackListener() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context,  getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    BaseRes<DrugOrderModel> res = GsonConvert.fromJson(response.toString(),
                            new TypeToken<BaseRes<DrugOrderModel>>() {
                            }.getType());
                    if (res != null && res.isSuccess()) {
                        drugOrderModel = res.data;
                        initDrugInfo(drugOrderModel);
                    } else {
                        if (res != null) {
                            ToastUtil.showShort(context, res.getErrorMessage());
                        } else {
                            ToastUtil.showShort(context, getString(R.string.error_msg0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context,  getString(R.string.error_msg1));
                }
            }
        });
    }

    /*汇付支付宝支付，需跳转到返回的链接*/
    public void doPayRealAlipay() {
        // Used for isHuifuPay orders paid with Alipay. The server returns a jump_url, which is
        // opened with ACTION_VIEW so the payment happens outside the app.
        OkHttpClientManager.getInstance().showDialog(OrderInfoActivity.this);
        HttpRequestManager.payOrderAliPayV2(orderInfo.orderNumber, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                OkHttpClientManager.getInstance().dismissDialog();
                ToastUtil.showShort(context, getString(R.string.error_msg2));

            }

            @Override
            public void onResponse(Object response) {
                OkHttpClientManager.getInstance().dismissDialog();
                try {

                    BaseRes<HFAlipayResultBean> res = GsonConvert.fromJson(response.toString(),
                            new TypeToken<BaseRes<HFAlipayResultBean>>() {
                            }.getType());
                    if (res != null && res.isSuccess()) {
                        // Set before leaving the app so that the next onResume confirms the
                        // payment through getOrderStatus.
                        needGetOrderStatus=true;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(res.data.jump_url));
                        context.startActivity(intent);
                    } else {
                        if (res != null && !TextUtils.isEmpty(res.getErrorMessage())) {
                            ToastUtil.showShort(context, res.getErrorMessage());
                        } else {
                            ToastUtil.showShort(context, getString(R.string.error_msg0));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context,  getString(R.string.error_msg1));
                }
            }
        });
    }

    /**
     * The payType parameter shadows the field and is final, so the callback uses the value
     * captured at tap time even if the radio selection changes while the request is in flight.
     * Response handling matches handlerOrderPay, but no loading dialog is shown.
     */
    private void handlerDrugPay(String drugOrderNo, final int payType) {
        HttpRequestManager.getOrderPayByDrug(drugOrderNo, payType, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context,  getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject result = new JSONObject(response.toString());
                    if (TextUtils.equals("200", result.optString("errorCode"))) {
                        if (payType == PayType.WECHAT) {
                            WechatPayModel wechatPayModel = GsonConvert.fromJson(result.getString("result"), WechatPayModel.class);
                            startWechatPay(wechatPayModel);
                        } else if (payType == PayType.ZHIFUBAO) {
                            result = result.getJSONObject("result");
                            startAlipay(result.getString("payInfo"));
                        }
                    } else {
                        ToastUtil.showShort(context, result.optString("errorMessage", getString(R.string.error_msg0)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context,  getString(R.string.error_msg1));
                }
            }
        });
    }

    /**
     * Fetches a regular order through HttpInterface instead of HttpRequestManager. On success it
     * replaces orderInfo and refreshes the screen.
     */
    public void getOrderDetail(String orderNumber) {
        new HttpInterface(context).getOrderDetail(orderNumber, new OkHttpClientManager.ResultCallbackListener() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context,  getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    BaseRes<OrderModel> res = GsonConvert.fromJson(response.toString(),
                            new TypeToken<BaseRes<OrderModel>>() {
                            }.getType());
                    if (res != null && res.isSuccess()) {
                        orderInfo = res.data;
                        initOrderInfo(orderInfo);
                    } else {
                        if (res != null) {
                            ToastUtil.showShort(context, res.getErrorMessage());
                        } else {
                            ToastUtil.showShort(context,  getString(R.string.error_msg0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context,  getString(R.string.error_msg1));
                }
            }
        });
    }

    /**
     * When userDoctorId equals "85", a WeChat prepay order is requested from the server and passed
     * to startWechatPay. Otherwise the mini program payment page is opened and status polling is
     * armed for onResume.
     */
    public void doPayReal() {
        if (TextUtils.equals("85", orderInfo.userDoctorId)) {
            OkHttpClientManager.getInstance().showDialog(OrderInfoActivity.this);
            HttpRequestManager.payOrderWechat(orderInfo.orderNumber, orderInfo.orderType, orderInfo.payAmount,
                    getDoctorInfo(), null, orderInfo.createAt, new OkHttpClientManager.ResultCallbackListener() {

                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtil.showShort(context,  getString(R.string.error_msg2));
                            OkHttpClientManager.getInstance().dismissDialog();
                        }

                        @Override
                        public void onResponse(Object response) {
                            try {
                                BaseRes<WechatPayModel> res = GsonConvert.fromJson(response.toString(),
                                        new TypeToken<BaseRes<WechatPayModel>>() {
                                        }.getType());
                                if (res != null && res.isSuccess() && res.data != null) {
                                    startWechatPay(res.data);
                                } else {
                                    if (res != null) {
                                        ToastUtil.showShort(context, res.getErrorMessage());
                                    } else {
                                        ToastUtil.showShort(context,  getString(R.string.error_msg0));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showShort(context,  getString(R.string.error_msg1));
                            }
                            // The dialog is dismissed after parsing on both the success and
                            // failure branches; onError dismisses it on its own path.
                            OkHttpClientManager.getInstance().dismissDialog();
                        }
                    });
        } else {
            needGetOrderStatus = true;
            WechatManager.getInstance().startPayMini("YOUR_MINI_PROGRAM_ID", "order/orderPayment/index?from=APP&orderNumber=" + orderInfo.orderNumber, wechatPayCallback);
        }
    }

    /**
     * Shared by the native WeChat SDK path and the mini program path. Both callbacks move to the
     * UI thread with runOnUiThread, so toasts and paySuccess run there whichever thread
     * WechatManager calls them from.
     */
    private WechatPayCallback wechatPayCallback = new WechatPayCallback() {

        @Override
        public void onSuccess(String data) {
            OrderInfoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShort(context, "微信支付成功");
                    paySuccess();
                }
            });
        }

        @Override
        public void onFail(String errStr) {
            OrderInfoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShort(context, "微信支付失败");
                }
            });
        }
    };

    /**
     * Passes the server's prepay fields through to WechatManager in the order its startPay
     * expects; data must be non-null.
     */
    private void startWechatPay(WechatPayModel data) {
        WechatManager.getInstance().startPay(
                data.appid,
                data.partnerid,
                data.prepayid,
                data.noncestr,
                data.timestamp,
                data.wechatPackage,
                data.sign,
                wechatPayCallback
        );
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
     * posted to mHandler as SDK_PAY_FLAG and handled on the main thread.
     */
    public void startAlipay(final String paySign) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderInfoActivity.this.context);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(paySign, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Logs a paySuccess event and opens the next screen for the order kind, then always sets
     * RESULT_OK and finishes. A regular order whose type matches none of the branches only
     * finishes. orderInfo is checked before drugOrderModel.
     */
    private void paySuccess() {
        if (orderInfo != null) {
            EventManager.getInstance().insert("paySuccess", UserLiveData.getInstance().getUserId(),orderInfo.userDoctorId);
            if (OrderType.isPatientOrder(orderInfo.orderType)) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra(EXTRA_ORDERNUMBER, orderInfo.orderNumber);
                // REORDER_TO_FRONT brings an existing OrderDetailActivity forward instead of
                // creating a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else if (orderInfo.orderType == OrderType.BLESS_CARD) {
                Intent intent = new Intent(context, DoctorDetailActivity.class);
                intent.putExtra("doctorId", orderInfo.userDoctorId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (orderInfo.orderType == OrderType.VIP) {
                // 会员
                Intent intent = WebUrl.getMemberIntent(this);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (orderInfo.orderType == OrderType.LUCKY) {
                // 运程
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "幸运大转盘");
                intent.putExtra("url", WebUrl.getLotteryUrl());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        }else if(drugOrderModel!=null){
            EventManager.getInstance().insert("paySuccess", UserLiveData.getInstance().getUserId(),drugOrderModel.userDoctorId);

            // Drug orders open their order list page in WebActivity, tagged with type code 5.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", "http://view.example/gzh/index.html#/Medicine/Archive/OrderList");
            intent.putExtra(EXTRA_ORDERTYPE, 5);
            startActivity(intent);
        }
        setResult(RESULT_OK);
        finish();
    }


}
