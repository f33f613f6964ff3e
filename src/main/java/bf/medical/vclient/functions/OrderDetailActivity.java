/*
 * Shows one consultation order and offers only the actions that its status allows. The order
 * arrives as a string map in the "model" extra. init closes the screen when that map is absent,
 * and updateUI draws the map through showData. On every onResume the screen asks the server for
 * the order again, merges the returned fields into the same map and redraws, so the map is the
 * state that every click handler reads. Cancel, delete and refund either refresh the detail,
 * finish the screen, or return RESULT_OK to the caller.
 */
package bf.medical.vclient.functions;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bf.app.base.BaseExActivity;
import bf.app.demon.BaseModel;
import bf.app.demon.OrderModel;
import bf.medical.vclient.R;
import bf.medical.vclient.app.DoctorTitleType;
import bf.medical.vclient.dialog.CommonDialog;
import bf.medical.vclient.dialog.OrderConfirmDialog;
import bf.medical.vclient.provider.im.IMManager;
import bf.medical.vclient.provider.img.ImageManager;
import bf.medical.vclient.ui.my.MyOrderListActivity;
import bf.medical.vclient.ui.order.OrderApplyRefundActivity;
import bf.medical.vclient.util.DatesUtil;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.zenlevio.toolslib.network.App_Constants;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.zenlevio.toolslib.widget.RoundAngleACImageView;
import com.photoview.ex.ImagePagerActivity;

import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Request;

public class OrderDetailActivity extends BaseExActivity {

    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    /**
     * Order fields keyed by the server's field names. The map starts as the intent extra and grows
     * with each detail response through putAll, so a key missing from a response keeps its earlier
     * value.
     */
    private HashMap<String, String> dataMap;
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
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_refund)
    TextView tvRefund;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    @BindView(R.id.tv_medicaladvice)
    TextView tvMedicaladvice;
    @BindView(R.id.view_title)
    View layoutTitle;
    /**
     * Wait notice for voice orders that are waiting for service; showData hides it before choosing
     * a status branch.
     */
    @BindView(R.id.tv_waitNotice)
    TextView layout_wait_notice;

    /**
     * Condition photo URLs parsed by showData. The photo click listener reads this field when
     * clicked, so it always reflects the latest render.
     */
    String[] photos = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 初始化标题
    @Override
    public void initTitleHolder(View v) {
        tvTitle.setText("咨询详情");
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutTitle.setBackgroundResource(R.drawable.shape_bg_bottom_line);
    }

    @Override
    protected void init() {
        dataMap = (HashMap<String, String>) getIntent()
                .getSerializableExtra("model");
        // Every later lookup needs the map, so a missing extra closes the screen, and return skips
        // the title setup.
        if (dataMap == null) {
            finish();
            return;
        }
        initTitleHolder(layoutTitle);
    }

    @Override
    protected void updateUI() {
        showData();
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means that returning from payment, refund or other screens
        // redraws with the server's current status.
        getDetail();
    }

    /**
     * The whole body sits in one try block, so the first failing field (for example a non-numeric
     * job code) stops the rest of the rendering without a crash. Views after that point keep their
     * previous content.
     */
    public void showData() {
        try {
            ImageManager.load(context, dataMap.get("docHeadImage")).placeholder(R.mipmap.img_doctor).circle().into(ivImg);
            tvName.setText(dataMap.get("docRealName"));

            String job = dataMap.get("job");
            // job is a numeric title code. An empty value leaves the previous text, and a
            // non-numeric value throws NumberFormatException into the outer catch, which skips
            // everything below.
            if (!TextUtils.isEmpty(job)) {
                int jobCode = Integer.parseInt(job);
                tvPosition.setText(DoctorTitleType.getJob(jobCode));
            }
            tvHospital.setText(dataMap.get("hospital"));
            tvDepart.setText(dataMap.get("department"));

            // orderType "1" is a voice consultation; any other value, including a missing one, is
            // treated as text-and-image.
            if ("1".equals(dataMap.get("orderType"))) {
                tvType.setText("语音咨询");
            } else {
                tvType.setText("图文咨询");
            }
            tvType.append("(" + App_Constants.formatAmount(dataMap.get("orderAmout")) + "元)");


            // Builds the patient summary: name, then sex ("0" gives male and any other value
            // female), then age. A birthday that is empty or "0" shows "--" for the age instead of
            // calling calculationAge.
            StringBuilder sb = new StringBuilder();
            sb.append(dataMap.get("realName"));
            if ("0".equals(dataMap.get("sex"))) {
                sb.append(" 男");
            } else {
                sb.append(" 女");
            }
            String birthday = dataMap.get("birthday");
            if (!TextUtils.isEmpty(birthday) && !TextUtils.equals(birthday, "0")) {
                sb.append(" ");
                sb.append(DatesUtil.calculationAge(birthday) + "岁");
            } else {
                sb.append(" --岁");
            }
            tvPinfo.setText(sb.toString());

            tvQuestion.setText(dataMap.get("consultationQuestion"));

            String conditionPhoto = dataMap.get("conditionPhoto");
            if (TextUtils.isEmpty(conditionPhoto)) {
                photos = null;
            } else {
                // Collapses doubled commas before splitting, so "a,,b" gives ["a","b"]. A run of
                // three commas becomes two and still yields one empty entry. String.split drops
                // trailing empty entries but keeps leading ones.
                conditionPhoto = conditionPhoto.replaceAll(",,", ",");
                photos = conditionPhoto.split(",");
            }
            // The count is the number of split entries; for example, two URLs show "2张" in blue
            // with the arrow visible.
            if (photos != null && photos.length > 0) {
                tvPhoto.setText(photos.length + "张");
                tvPhoto.setTextColor(getResources().getColor(R.color.bluesky));
                ivPicArr.setVisibility(View.VISIBLE);
            } else {
                tvPhoto.setText("无");
                tvPhoto.setTextColor(getResources().getColor(R.color.darkg2rey));
                ivPicArr.setVisibility(View.GONE);
            }
            // The listener is set again on each render. It opens the image pager at the first
            // photo and does nothing when there are none.
            tvPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photos != null && photos.length > 0) {
                        Intent intent = new Intent();
                        intent.setClass(context, ImagePagerActivity.class);
                        intent.putExtra("image_index", 0);
                        intent.putExtra("image_urls", photos);
                        startActivity(intent);
                    }
                }
            });

            // Opens the patient archive screen, passing archivesId under the same "model" key that
            // this screen reads.
            llDocs.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailActivity.this,
                            PatientDocShowActivity.class);
                    intent.putExtra("model", dataMap.get("archivesId"));
                    startActivity(intent);
                }
            });

            tvNote.setText(dataMap.get("intentionPeriod"));

            tvOrderno.setText(dataMap.get("orderNumber"));
            try {
                // createAt is parsed as epoch milliseconds and formatted in the device's default
                // time zone. A missing or non-numeric value throws here and blanks only this
                // field, without aborting the outer rendering.
                tvOrdertime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(dataMap.get("createAt")))));
            } catch (Exception ex) {
                ex.printStackTrace();
                tvOrdertime.setText("");
            }

            // Total amount and paid amount are both read from the map and formatted by
            // App_Constants.formatAmountFloat.
            tvAmount.setText(App_Constants.formatAmountFloat(dataMap.get("orderAmout")) + "元");
            tvAmount2.setText(App_Constants.formatAmountFloat(dataMap.get("payAmount")) + "元");
            try {
                // Same epoch-millisecond parsing as the order time; an absent or unparsable
                // payTime leaves the field blank.
                tvPaytime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(dataMap.get("payTime")))));
            } catch (Exception ex) {
                ex.printStackTrace();
                tvPaytime.setText("");
            }
            // payType "0" maps to WeChat and "1" to Alipay; any other value, including a missing
            // one, shows nothing.
            if ("0".equals(dataMap.get("payType"))) {
                tvPaytype.setText("微信");
            } else if ("1".equals(dataMap.get("payType"))) {
                tvPaytype.setText("支付宝");
            } else {
                tvPaytype.setText("");
            }

            // Hidden first so that only the status-2 voice branch can show it again on a redraw.
            layout_wait_notice.setVisibility(View.GONE);
            // 根据订单状态设置状态文字和操作按钮
            if ("1".equals(dataMap.get("orderStatus"))) {
                tvStatus.setText("待支付");
                tvRefund.setVisibility(View.GONE);
                tvMedicaladvice.setVisibility(View.VISIBLE);
                tvMedicaladvice.setText("取消咨询");
                tvMedicaladvice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status 1 (awaiting payment) turns the advice button into a cancel button
                        // guarded by a confirmation dialog built from a custom layout.
                        final View dialogView = View.inflate(OrderDetailActivity.this, R.layout.dialog_custom2, null);
                        TextView tvTitle = (TextView) dialogView.findViewById(R.id.text_dialog);
                        tvTitle.setText("您确认取消该咨询订单？");
                        final Dialog dialog = new AlertDialog.Builder(OrderDetailActivity.this,
                                R.style.NoteDialog).setCancelable(true).create();
                        dialog.show();
                        // The content view is replaced after show(), swapping out the
                        // AlertDialog's own content. Clearing FLAG_ALT_FOCUSABLE_IM lets the soft
                        // keyboard interact with the dialog window.
                        dialog.getWindow().setContentView(dialogView);
                        dialog.getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        TextView btnCancel = (TextView) dialogView.findViewById(R.id.cancle);
                        btnCancel.setText("取消");
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        TextView btnOK = (TextView) dialogView.findViewById(R.id.sure);
                        btnOK.setText("确认");
                        btnOK.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Dismisses the dialog first. After a successful request, doCancle
                                // refetches the detail, and the redraw picks the branch for the
                                // new status.
                                dialog.dismiss();
                                doCancle();
                            }
                        });
                    }
                });
                tvPay.setVisibility(View.VISIBLE);
                tvPay.setText("立即支付");
                tvPay.setBackgroundResource(R.drawable.selector_btn_blue);
                tvPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, OrderInfoActivity.class);
                        // Passes the whole order map to the payment screen under "order"; the
                        // status is refreshed by onResume when the user comes back.
                        intent.putExtra("order", dataMap);
                        startActivity(intent);
                    }
                });
            } else if ("2".equals(dataMap.get("orderStatus"))) {
                // Status 2 (awaiting service) offers only a refund request; voice orders also show
                // the wait notice.
                tvStatus.setText("待服务");
                if ("1".equals(dataMap.get("orderType"))) {
                    layout_wait_notice.setVisibility(View.VISIBLE);
                }
                tvPay.setVisibility(View.GONE);
                tvMedicaladvice.setVisibility(View.GONE);
                tvRefund.setVisibility(View.VISIBLE);
                tvRefund.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showApplyRefundDialog();
                    }
                });
            } else if ("3".equals(dataMap.get("orderStatus"))) {
                tvStatus.setText("服务中");
                tvRefund.setVisibility(View.GONE);
                // The advice button is visible only when the advice count is non-empty and not
                // "0". For example, "3" shows it, while "0" or a missing count hides it. The label
                // and listener are set in either case.
                if (TextUtils.isEmpty(dataMap.get("orderMedicationAdviceCount")) || "0".equals(dataMap.get("orderMedicationAdviceCount"))) {
                    tvMedicaladvice.setVisibility(View.GONE);
                } else {
                    tvMedicaladvice.setVisibility(View.VISIBLE);
                }
                tvMedicaladvice.setText("用药建议");
                tvMedicaladvice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MedicinesSuggestActivity.class);
                        intent.putExtra("orderNo", dataMap.get("orderNumber"));
                        startActivity(intent);
                    }
                });
                tvPay.setVisibility(View.VISIBLE);
                tvPay.setText("继续咨询");
                tvPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Continues the chat, passing the order number and the group name to the
                        // IM manager.
                        IMManager.getInstance().startConversation(context, dataMap.get("orderNumber"), dataMap.get("rongcloudGroupName"));
                    }
                });
            } else if ("4".equals(dataMap.get("orderStatus"))) {
                // Status 4 (completed) offers medication advice, the conversation history and
                // deletion.
                tvStatus.setText("已完成");
                tvRefund.setVisibility(View.GONE);
                if (TextUtils.isEmpty(dataMap.get("orderMedicationAdviceCount")) || "0".equals(dataMap.get("orderMedicationAdviceCount"))) {
                    tvMedicaladvice.setVisibility(View.GONE);
                } else {
                    tvMedicaladvice.setVisibility(View.VISIBLE);
                }
                tvMedicaladvice.setText("用药建议");
                tvMedicaladvice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MedicinesSuggestActivity.class);
                        intent.putExtra("orderNo", dataMap.get("orderNumber"));
                        startActivity(intent);
                    }
                });
                tvPay.setVisibility(View.VISIBLE);
                tvPay.setText("历史咨询");
                tvPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the history screen with the order number as targetId, the group
                        // name as title and the lower-cased name of the GROUP conversation type.
                        Intent intent = new Intent(context, MessageNoSendActivity.class);
                        intent.putExtra("targetId", dataMap.get("orderNumber"));
                        intent.putExtra("title", dataMap.get("rongcloudGroupName"));
                        intent.putExtra("type", Conversation.ConversationType.GROUP.getName().toLowerCase(Locale.US));
                        startActivity(intent);
                    }
                });
                tvFinish.setVisibility(View.VISIBLE);
                tvFinish.setText("删除订单");
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion runs only after the user confirms in CommonDialog.
                        new CommonDialog(context)
                                .setMessage("您确定删除订单？")
                                .setOnSureListener(new CommonDialog.onSureListener() {
                                    @Override
                                    public void onSure() {
                                        doDelete();
                                    }
                                })
                                .show();
                    }
                });
            } else if ("5".equals(dataMap.get("orderStatus"))) {
                // Status 5 (cancelled) allows only deletion; the advice and pay buttons are hidden
                // explicitly.
                tvStatus.setText("已取消");
                tvRefund.setVisibility(View.GONE);
                tvFinish.setVisibility(View.VISIBLE);
                tvFinish.setText("删除订单");
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CommonDialog(context)
                                .setMessage("您确定删除订单？")
                                .setOnSureListener(new CommonDialog.onSureListener() {
                                    @Override
                                    public void onSure() {
                                        doDelete();
                                    }
                                })
                                .show();
                    }
                });
                tvMedicaladvice.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
            } else if ("6".equals(dataMap.get("orderStatus"))) {
                // Status 6 (closed) and status 7 (refund in progress) hide every action button.
                tvStatus.setText("已关闭");
                tvFinish.setVisibility(View.GONE);
                tvRefund.setVisibility(View.GONE);
                tvMedicaladvice.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
            } else if ("7".equals(dataMap.get("orderStatus"))) {
                tvStatus.setText("退款中");
                tvFinish.setVisibility(View.GONE);
                tvRefund.setVisibility(View.GONE);
                tvMedicaladvice.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
            } else if ("8".equals(dataMap.get("orderStatus"))) {
                // Status 8 (refunded) allows only deletion.
                tvStatus.setText("已退款");
                tvRefund.setVisibility(View.GONE);
                tvMedicaladvice.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                tvFinish.setVisibility(View.VISIBLE);
                tvFinish.setText("删除订单");
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CommonDialog(context)
                                .setMessage("您确定删除订单？")
                                .setOnSureListener(new CommonDialog.onSureListener() {
                                    @Override
                                    public void onSure() {
                                        doDelete();
                                    }
                                })
                                .show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showApplyRefundDialog() {
        // After the user confirms, starts the refund screen with request code 16, which
        // onActivityResult checks.
        new OrderConfirmDialog(this)
                .setListener(new OrderConfirmDialog.OnSureListener() {
                    @Override
                    public void onSure() {
                        Intent intent = new Intent(OrderDetailActivity.this, OrderApplyRefundActivity.class);
                        intent.putExtra("model", dataMap);
                        startActivityForResult(intent, 16);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the refund screen is handled. This screen passes RESULT_OK up to
        // its own caller and closes; other results are ignored, and onResume refetches the detail.
        if (requestCode == 16 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    // 加载详情
    public void getDetail() {
        // Fetches the order by number. A network failure shows error_msg2, a response that parses
        // to null shows error_msg0, and any exception while parsing or merging shows error_msg1.
        // Error code 200 counts as success, and any other code shows the server's message.
        new HttpInterface(context).getOrderDetail(dataMap.get("orderNumber"),
                new OkHttpClientManager.ResultCallbackListener() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showShort(context,
                                getString(R.string.error_msg2));
                    }

                    @Override
                    public void onResponse(Object obj) {
                        try {
                            OrderModel resultModel = JSON.parseObject(obj
                                    .toString(), OrderModel.class);
                            if (resultModel != null
                                    && resultModel.getErrorCode() == 200) {
                                // Merges the result into the existing map instead of replacing it,
                                // so fields the response omits keep their values, then redraws.
                                dataMap.putAll(resultModel.getResult());
                                showData();
                            } else if (resultModel != null) {
                                ToastUtil.showShort(context,
                                        resultModel.getErrorMessage());
                            } else {
                                ToastUtil.showShort(context,
                                        getString(R.string.error_msg0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShort(context,
                                    getString(R.string.error_msg1));
                        }
                    }
                });
    }

    // 取消
    public void doCancle() {
        // Sends the whole order map to the server. On success it sets
        // MyOrderListActivity.IsRefresh and refetches the detail so the status and buttons redraw;
        // failures follow the same three-message pattern as getDetail.
        new HttpInterface(context).doCancle(dataMap,
                new OkHttpClientManager.ResultCallbackListener() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showShort(context,
                                getString(R.string.error_msg2));
                    }

                    @Override
                    public void onResponse(Object obj) {
                        try {
                            BaseModel resultModel = JSON.parseObject(obj
                                    .toString(), BaseModel.class);
                            if (resultModel != null
                                    && resultModel.getErrorCode() == 200) {
                                ToastUtil.showShort(context,
                                        "已取消");
                                MyOrderListActivity.IsRefresh = true;
                                getDetail();
                            } else if (resultModel != null) {
                                ToastUtil.showShort(context,
                                        resultModel.getErrorMessage());
                            } else {
                                ToastUtil.showShort(context,
                                        getString(R.string.error_msg0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShort(context,
                                    getString(R.string.error_msg1));
                        }
                    }
                });
    }

    // 删除
    public void doDelete() {
        // Deletes by order number. On success it sets MyOrderListActivity.IsRefresh and finishes,
        // since the order no longer exists; failures show the same messages as the other requests.
        new HttpInterface(context).doDelete(dataMap.get("orderNumber"),
                new OkHttpClientManager.ResultCallbackListener() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showShort(context,
                                getString(R.string.error_msg2));
                    }

                    @Override
                    public void onResponse(Object obj) {
                        try {
                            BaseModel resultModel = JSON.parseObject(obj
                                    .toString(), BaseModel.class);
                            if (resultModel != null
                                    && resultModel.getErrorCode() == 200) {
                                ToastUtil.showShort(context,
                                        "已删除");
                                MyOrderListActivity.IsRefresh = true;
                                finish();
                            } else if (resultModel != null) {
                                ToastUtil.showShort(context,
                                        resultModel.getErrorMessage());
                            } else {
                                ToastUtil.showShort(context,
                                        getString(R.string.error_msg0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShort(context,
                                    getString(R.string.error_msg1));
                        }
                    }
                });
    }


}
