/*
 * Shows one consultation order: init resolves an order number from a "vclient" deep link or an
 * intent extra, onResume fetches the order through getDetail, and showData renders it. The order
 * status decides which of the four action buttons show and what they say, and onClick routes a tap
 * by view id and, for tvFinish and tvPay, by that same status. Cancel and delete each ask for
 * confirmation and then call the server. Refund opens an apply screen with request code 16, and a
 * RESULT_OK coming back from it closes this screen with RESULT_OK as well. dataMap holds the last
 * loaded order and stays null until the first successful load.
 */
package bf.medical.vclient.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.SplashActivity;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.OrderModel;
import bf.medical.vclient.common.DoctorJob;
import bf.medical.vclient.common.OrderState;
import bf.medical.vclient.common.OrderType;
import bf.medical.vclient.common.PayType;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.dialog.CommonDialog;
import bf.medical.vclient.dialog.OrderConfirmDialog;
import bf.medical.vclient.functions.PatientDocShowActivity;
import bf.medical.vclient.provider.im.IMManager;
import bf.medical.vclient.provider.img.ImageManager;
import bf.medical.vclient.util.DatesUtil;
import bf.medical.vclient.util.GsonConvert;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.App_Constants;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.zenlevio.toolslib.widget.RoundAngleACImageView;
import com.photoview.ex.ImagePagerActivity;

import okhttp3.Request;

public class OrderDetailActivity extends BaseExActivity implements View.OnClickListener {

    @BindView(R.id.view_title)
    View layoutTitle;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.iv_img)
    RoundAngleACImageView ivImg;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.tv_hospital)
    TextView tvHospital;
    @BindView(R.id.tv_depart)
    TextView tvDepart;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_pinfo)
    TextView tvPinfo;
    @BindView(R.id.tv_question)
    TextView tvQuestion;
    @BindView(R.id.tv_photo)
    TextView tvPhoto;
    @BindView(R.id.iv_pic_arr)
    ImageView ivPicArr;
    @BindView(R.id.ll_docs)
    LinearLayout llDocs;
    @BindView(R.id.tv_note)
    TextView tvNote;
    @BindView(R.id.tv_orderno)
    TextView tvOrderno;
    @BindView(R.id.tv_ordertime)
    TextView tvOrdertime;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_amount2)
    TextView tvAmount2;
    @BindView(R.id.tv_paytime)
    TextView tvPaytime;
    @BindView(R.id.tv_paytype)
    TextView tvPaytype;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    @BindView(R.id.tv_medicaladvice)
    TextView tvMedicaladvice;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.tv_refund)
    TextView tvRefund;

    @BindView(R.id.tv_waitNotice)
    TextView layout_wait_notice;
    /**
     * Last order returned by getDetail, replaced on each successful load; showData, onClick, the
     * dialogs, doCancle and doDelete all read it.
     */
    private OrderModel dataMap;
    /**
     * Filled by showData from conditionPhoto; the photo tap listener reads this field when tapped,
     * so it always sees the latest load.
     */
    private String[] photos = null;//病情照片

    /**
     * Used both as the intent extra key and as the deep-link query parameter name.
     */
    public static final String EXTRA_ORDERNUMBER = "orderNumber";

    /**
     * Set once in init; a non-empty deep-link value takes priority over the intent extra.
     */
    private String orderNumber;

    /**
     * Runs only from init after a usable order number is found, so an early finish skips the title
     * setup.
     */
    @Override
    public void initTitleHolder(View view) {
        //设置标题
        this.tvTitle.setText("咨询详情");
        this.tvTitle.setTextColor(getResources().getColor(R.color.black));

        //设置返回按钮
        this.ivBack.setVisibility(View.VISIBLE);
        this.ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void init() {
        // For a deep link with scheme "vclient", the user must be logged in with a non-empty
        // token; otherwise the splash screen opens and this screen closes before any order is
        // read.
        Uri data = getIntent().getData();
        if (data != null && TextUtils.equals("vclient", data.getScheme())) {
            if (!UserLiveData.getInstance().isLogin() || TextUtils.isEmpty(UserLiveData.getInstance().getToken())) {
                startActivity(new Intent(this, SplashActivity.class));
                finish();
                return;
            }
            // Example: a link whose query has orderNumber=A1 sets orderNumber to A1; if the
            // parameter is missing or empty, orderNumber stays unset and the extra is checked
            // next.
            String extra_orderNumber = data.getQueryParameter(EXTRA_ORDERNUMBER);
            if (!TextUtils.isEmpty(extra_orderNumber)) {
                orderNumber = extra_orderNumber;
            }
        }
        if (TextUtils.isEmpty(orderNumber)) {
            orderNumber = getIntent().getStringExtra(EXTRA_ORDERNUMBER);
        }
        // With no order number nothing can be loaded, so the screen closes before the title is set
        // up.
        if (TextUtils.isEmpty(orderNumber)) {
            finish();
            return;
        }

        initTitleHolder(layoutTitle);
    }


    @Override
    protected void updateUI() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means the status is refreshed after returning from the pay,
        // chat, or medicines screens.
        handlerOrderData();
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before any order has loaded are ignored.
        if (dataMap == null)
            return;
        if (v.getId() == R.id.tv_refund) {
            //申请退款
            showApplyRefundDialog();

        } else if (v.getId() == R.id.tv_finish) {
            // tvFinish is labelled cancel in WAIT_PAY and delete in FINISH, CANCEL and REFUND;
            // every other status hides it, so this else branch covers only those three.
            if (dataMap.orderStatus == OrderState.WAIT_PAY) {
                showCancelDialog();
            } else {
                showDeleteDialog();
            }
        } else if (v.getId() == R.id.tv_medicaladvice) {
            // The doctor's medication advice for this order.
            Intent intent = new Intent(context, MedicinesSuggestActivity.class);
            intent.putExtra("orderNo", dataMap.orderNumber);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_pay) {
            // tvPay is visible in WAIT_PAY, SERVICING and FINISH. In WAIT_PAY the whole order goes
            // to the pay screen; the other two open the IM conversation keyed by order number and
            // group name.
            if (dataMap.orderStatus == OrderState.WAIT_PAY) {
                Intent intent = new Intent(context, OrderInfoActivity.class);
                intent.putExtra("order", dataMap);
                startActivity(intent);
            } else {
                IMManager.getInstance().startConversation(context, dataMap.orderNumber, dataMap.rongcloudGroupName);
            }
        }
    }

    private void handlerOrderData() {
        // Returns without a request when there is no order number.
        if (!TextUtils.isEmpty(orderNumber)) {
            getDetail(orderNumber);
        }
    }

    /**
     * 加载数据
     **/
    public void showData() {
        // The whole render sits in one try block, so an exception stops the remaining steps and is
        // only printed; views not yet reached keep whatever they showed before.
        try {
            if (dataMap == null)
                return;
            ImageManager.load(context, dataMap.docHeadImage).placeholder(R.mipmap.img_doctor).circle().into(ivImg);
            tvName.setText(dataMap.docRealName);
            tvPosition.setText(DoctorJob.getJob(dataMap.job));
            tvHospital.setText(dataMap.hospital);
            tvDepart.setText(dataMap.department);
            // Type label is the order type text followed by the formatted order amount and 元 in
            // parentheses; tvAmount shows the order amount and tvAmount2 shows the amount actually
            // paid.
            tvType.setText(OrderType.getOrderTypeStr(dataMap.orderType) + "(" + App_Constants.formatAmountFloat(dataMap.orderAmout) + "元)");

            tvQuestion.setText(dataMap.consultationQuestion);
            tvNote.setText(dataMap.intentionPeriod);
            tvOrderno.setText(dataMap.orderNumber);
            tvOrdertime.setText(DatesUtil.dateTime2String(dataMap.createAt, DatesUtil.DateStyle.YYYY_MM_DD_HH_MM));
            tvAmount.setText(App_Constants.formatAmountFloat(dataMap.orderAmout) + "元");
            tvAmount2.setText(App_Constants.formatAmountFloat(dataMap.payAmount) + "元");
            tvPaytime.setText(DatesUtil.dateTime2String(dataMap.payTime, DatesUtil.DateStyle.YYYY_MM_DD_HH_MM));
            tvPaytype.setText(PayType.getType(dataMap.payType));

            // Patient line: name, then 男 (male) for sex "0" or 女 (female) for "1", while any other
            // value adds nothing. Age is added only when birthday is non-empty and not "0".
            // Example: name A, sex "1", an age of 30 gives "A 女 30岁".
            StringBuilder builder = new StringBuilder();
            builder.append(dataMap.realName);
            if (TextUtils.equals("0", dataMap.sex)) {
                builder.append(" 男");
            } else if (TextUtils.equals("1", dataMap.sex)) {
                builder.append(" 女");
            }
            if (!TextUtils.isEmpty(dataMap.birthday) && !TextUtils.equals(dataMap.birthday, "0")) {
                builder.append(" ").append(DatesUtil.calculationAge(dataMap.birthday)).append("岁");
            }
            tvPinfo.setText(builder.toString());

            // Doubled commas are collapsed before splitting. Example: "u1,,u2," becomes "u1,u2,"
            // and split drops the trailing empty entry, giving two URLs.
            String photo = dataMap.conditionPhoto;
            if (TextUtils.isEmpty(photo))
                photos = null;
            else
                photos = photo.replaceAll(",,", ",").split(",");
            // With photos, the count is shown in blue with the arrow; with none, 无 (none) is shown
            // in grey and the arrow is hidden.
            if (photos != null && photos.length > 0) {
                tvPhoto.setText(photos.length + "张");
                tvPhoto.setTextColor(getResources().getColor(R.color.bluesky));
                ivPicArr.setVisibility(View.VISIBLE);
            } else {
                tvPhoto.setText("无");
                tvPhoto.setTextColor(getResources().getColor(R.color.darkg2rey));
                ivPicArr.setVisibility(View.GONE);
            }
            // Listeners are re-created on each load; the pager opens at the first image over the
            // full URL array.
            tvPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photos != null && photos.length > 0) {
                        Intent intent = new Intent();
                        intent.setClass(context, ImagePagerActivity.class);
                        //设置起始浏览图片下标
                        intent.putExtra("image_index", 0);
                        //设置要浏览的图片地址集合
                        intent.putExtra("image_urls",  photos);
                        startActivity(intent);
                    }
                }
            });
            // The archive id is passed as a string under the "model" key.
            llDocs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailActivity.this, PatientDocShowActivity.class);
                    intent.putExtra("model", String.valueOf(dataMap.archivesId));
                    startActivity(intent);
                }
            });

            // The four action buttons are wired only here, after dataMap is set, which is what
            // lets onClick rely on it.
            tvRefund.setOnClickListener(OrderDetailActivity.this);
            tvFinish.setOnClickListener(OrderDetailActivity.this);
            tvMedicaladvice.setOnClickListener(OrderDetailActivity.this);
            tvPay.setOnClickListener(OrderDetailActivity.this);

            layout_wait_notice.setVisibility(View.GONE);
            // Each listed status sets the visibility of all four buttons, so a reload after a
            // status change leaves no stale button. CLOSE and REFUNDING hide all four. An unlisted
            // status changes neither the status text nor the buttons.
            switch (dataMap.orderStatus) {
                case OrderState.WAIT_PAY:
                    tvStatus.setText("待支付");
                    tvRefund.setVisibility(View.GONE);
                    tvFinish.setVisibility(View.VISIBLE);
                    tvMedicaladvice.setVisibility(View.GONE);
                    tvPay.setVisibility(View.VISIBLE);
                    tvFinish.setText("取消咨询");
                    tvPay.setText("立即支付");
                    break;
                case OrderState.WAIT_SERVE:
                    tvStatus.setText("待服务");
                    // orderType 1 in status 2 also shows the waiting notice; every other load
                    // hides it again.
                    if (dataMap.orderType == OrderType.VOICE) {
                        layout_wait_notice.setVisibility(View.VISIBLE);
                    }
                    // A refund is offered only when something was paid; a payAmount of 0 hides the
                    // button.
                    if (dataMap.payAmount > 0) {
                        tvRefund.setVisibility(View.VISIBLE);
                    } else {
                        tvRefund.setVisibility(View.GONE);
                    }
                    tvFinish.setVisibility(View.GONE);
                    tvMedicaladvice.setVisibility(View.GONE);
                    tvPay.setVisibility(View.GONE);
                    break;
                case OrderState.SERVICING:
                    tvStatus.setText("服务中");
                    tvRefund.setVisibility(View.GONE);
                    tvFinish.setVisibility(View.GONE);
                    tvMedicaladvice.setVisibility(View.VISIBLE);
                    tvPay.setVisibility(View.VISIBLE);
                    tvPay.setText("继续咨询");
                    break;
                case OrderState.FINISH:
                    tvStatus.setText("已完成");
                    tvRefund.setVisibility(View.GONE);
                    tvFinish.setVisibility(View.VISIBLE);
                    tvMedicaladvice.setVisibility(View.GONE);
                    tvPay.setVisibility(View.VISIBLE);
                    tvPay.setText("历史咨询");
                    tvFinish.setText("删除订单");
                    break;
                case OrderState.CANCEL:
                    tvStatus.setText("已取消");
                    tvRefund.setVisibility(View.GONE);
                    tvFinish.setVisibility(View.VISIBLE);
                    tvMedicaladvice.setVisibility(View.GONE);
                    tvPay.setVisibility(View.GONE);
                    tvFinish.setText("删除订单");
                    break;
                case OrderState.CLOSE:
                    tvStatus.setText("已关闭");
                    tvRefund.setVisibility(View.GONE);
                    tvFinish.setVisibility(View.GONE);
                    tvMedicaladvice.setVisibility(View.GONE);
                    tvPay.setVisibility(View.GONE);
                    break;
                case OrderState.REFUNDING:
                    tvStatus.setText("退款中");
                    tvRefund.setVisibility(View.GONE);
                    tvFinish.setVisibility(View.GONE);
                    tvMedicaladvice.setVisibility(View.GONE);
                    tvPay.setVisibility(View.GONE);
                    break;
                case OrderState.REFUND:
                    tvStatus.setText("已退款");
                    tvRefund.setVisibility(View.GONE);
                    tvFinish.setVisibility(View.VISIBLE);
                    tvMedicaladvice.setVisibility(View.GONE);
                    tvPay.setVisibility(View.GONE);
                    tvFinish.setText("删除订单");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 16 matches the refund request in showApplyRefundDialog. A successful refund
        // application closes this screen and passes RESULT_OK on to the caller.
        if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 显示删除弹窗
     **/
    private void showDeleteDialog() {
        // doDelete runs only when the user confirms.
        new CommonDialog(this).setMessage("您确定删除订单？").setOnSureListener(new CommonDialog.onSureListener() {
            @Override
            public void onSure() {
                doDelete();
            }
        }).show();
    }

    /**
     * 显示取消咨询弹窗
     **/
    private void showCancelDialog() {
        // Custom two-button dialog; the content view is attached to the dialog window after
        // show().
        View view = View.inflate(this, R.layout.dialog_custom2, null);
        TextView textDialog = view.findViewById(R.id.text_dialog);
        textDialog.setText("您确认取消该咨询订单？");

        final Dialog dialog = new AlertDialog.Builder(this, R.style.NoteDialog).setCancelable(true).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views in the content interact with the input method.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView ctv = view.findViewById(R.id.cancle);
        ctv.setText("取消");
        ctv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView stv = view.findViewById(R.id.sure);
        stv.setText("确认");
        stv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts, so a repeat tap cannot send a
                // second cancel.
                dialog.dismiss();
                doCancle();
            }
        });
    }

    /**
     * 显示申请退款弹窗
     **/
    private void showApplyRefundDialog() {
        // The confirm dialog receives the order type. On confirm, the refund screen gets the full
        // order and is started for result with code 16.
        new OrderConfirmDialog(this, dataMap.orderType).setListener(new OrderConfirmDialog.OnSureListener() {
            @Override
            public void onSure() {
                Intent intent = new Intent(OrderDetailActivity.this, OrderApplyRefundActivity.class);
                intent.putExtra("model", dataMap);
                startActivityForResult(intent, 16);
            }
        }).show();
    }


    /**
     * 获取咨询订单信息
     **/
    public void getDetail(String orderNumber) {

        // Every response path ends in either a render or a toast: success stores the order and
        // calls showData; a failed result shows the server message; an unparsable result gives
        // error_msg0; an exception while handling gives error_msg1; a network error gives
        // error_msg2. doCancle and doDelete follow the same pattern.
        new HttpInterface(context).getOrderDetail(orderNumber, new OkHttpClientManager.ResultCallbackListener() {

            @Override
            public void onError(Request request, Exception paramException) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(final Object response) {
                try {
                    BaseRes res =
                            GsonConvert.fromJson(response.toString(), new TypeToken<BaseRes<OrderModel>>() {
                            }.getType());
                    if (res != null && res.isSuccess()) {
                        // The cast is needed because res is a raw BaseRes, even though the
                        // TypeToken parsed data as OrderModel.
                        dataMap = (OrderModel) res.data;
                        showData();
                    } else if (res != null) {
                        ToastUtil.showShort(context, res.getErrorMessage());
                    } else {
                        ToastUtil.showShort(context, getString(R.string.error_msg0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
            }
        });
    }

    /**
     * 取消咨询订单
     **/
    public void doCancle() {

        // The whole order is sent as JSON. On success RESULT_OK tells the caller that its list
        // changed, and the order is reloaded instead of closing, so the screen shows the cancelled
        // status and its delete button.
        new HttpInterface(context).doCancle(GsonConvert.toJson(dataMap), new OkHttpClientManager.ResultCallbackListener() {

            @Override
            public void onError(Request request, Exception paramException) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(final Object response) {
                try {
                    BaseRes res =
                            GsonConvert.fromJson(response.toString(), BaseRes.class);
                    if (res != null && res.isSuccess()) {
                        ToastUtil.showShort(context, "已取消");
                        setResult(Activity.RESULT_OK);
                        handlerOrderData();
                    } else if (res != null) {
                        ToastUtil.showShort(context, res.getErrorMessage());
                    } else {
                        ToastUtil.showShort(context, getString(R.string.error_msg0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
            }
        });
    }

    /**
     * 删除咨询订单
     **/
    public void doDelete() {

        // Only the order number is sent; on success the screen closes with RESULT_OK because the
        // order no longer exists.
        new HttpInterface(context).doDelete(dataMap.orderNumber, new OkHttpClientManager.ResultCallbackListener() {

            @Override
            public void onError(Request request, Exception paramException) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(final Object response) {
                try {
                    BaseRes res =
                            GsonConvert.fromJson(response.toString(), BaseRes.class);
                    if (res != null && res.isSuccess()) {
                        ToastUtil.showShort(context, "已删除");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (res != null) {
                        ToastUtil.showShort(context, res.getErrorMessage());
                    } else {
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
