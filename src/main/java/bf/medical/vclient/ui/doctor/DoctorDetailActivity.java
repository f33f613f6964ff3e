/*
 * Shows one doctor's profile and the entry points for booking, thanks and team pages. init reads
 * either a serialized DoctorModel or a doctor id from the launching Intent, and closes the screen
 * when neither is present. updateUI then fetches fresh details by id. A successful fetch replaces
 * mDoctorModel, fills the views through showData, attaches all click listeners, and chains a
 * request for the doctor's team list. mDoctorModel is the shared state: each listener reads it at
 * click time. aiOrderNo is carried over from the incoming Intent to each order screen this page
 * opens.
 */
package bf.medical.vclient.ui.doctor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.app.WebUrl;
import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.bean.DoctorTeamModel;
import bf.medical.vclient.common.DoctorJob;
import bf.medical.vclient.data.BasePageRes;
import bf.medical.vclient.data.BasePagin;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.fun.event.EventDaoHelper;
import bf.medical.vclient.fun.event.EventManager;
import bf.medical.vclient.functions.DocTeamActivity;
import bf.medical.vclient.functions.DocTeamAllActivity;
import bf.medical.vclient.provider.img.ImageManager;
import bf.medical.vclient.ui.my.PatientThanksActivity;
import bf.medical.vclient.ui.order.MakeOrderActivity;
import bf.medical.vclient.ui.web.WebActivity;
import bf.medical.vclient.util.GsonConvert;
import bf.medical.vclient.util.SpanUtils;
import bf.medical.vclient.util.Utils;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.App_Constants;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.StatusBarUtils;
import com.zenlevio.toolslib.utils.ToastUtil;

import java.util.List;

import okhttp3.Request;

/**
 * 描述：医生信息详情页
 */
public class DoctorDetailActivity extends BaseExActivity {
    /**
     * Intent extra keys. EXTRA_DRUG and EXTRA_AI_ORDER_NO are read here and passed through
     * unchanged to MakeOrderActivity, so a caller sets them under these same keys.
     */
    public static final String EXTRA_ID = "doctorId";
    public static final String EXTRA_DRUG = "drugConsult";
    public static final String EXTRA_AI_ORDER_NO = "aiOrderNo";    // AI 订单号

    @BindView(R.id.view_title)
    View layoutTitle;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_tag)
    TextView tvTag;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.tv_job)
    TextView tvJob;
    @BindView(R.id.tv_hospital)
    TextView tvHospital;
    @BindView(R.id.tv_image_price)
    TextView tvImagePrice; // 图文咨询
    @BindView(R.id.btn_image)
    TextView btnImage;
    @BindView(R.id.tv_voice_price)
    TextView tvVoicePrice; // 语音咨询
    @BindView(R.id.btn_voice)
    TextView btnVoice;
    @BindView(R.id.btn_card)
    TextView btnCard;
    @BindView(R.id.tv_dinfo)
    TextView tvDinfo; // 门诊信息
    @BindView(R.id.tv_work)
    TextView tvWork; // 擅长
    @BindView(R.id.tv_desc)
    TextView tvDesc; // 简介
    @BindView(R.id.tv_team)
    TextView tvTeam;
    @BindView(R.id.btn_thanks)
    TextView btnThanks;
    @BindView(R.id.inquiry_layout)
    LinearLayout inquiryLayout;

    @BindView(R.id.tv_member)
    TextView tvMember;
    @BindView(R.id.ll_drug)
    LinearLayout drugLayout;
    @BindView(R.id.btn_drug)
    Button btnDrug;
    @BindView(R.id.tv_drug_price)
    TextView tvDrugPrice;

    /**
     * Starts as the "model" extra and is overwritten by the server response in getDoctorInfo.
     * Listeners dereference it when clicked, so they always see the latest fetched copy.
     */
    private DoctorModel mDoctorModel;
    private String doctorId;
    private String aiOrderNo;

    @Override
    public void initTitleHolder(View layout) {
        tvTitle.setText("医生详情");
        tvTitle.setTextColor(getResources().getColor(R.color.whitegrey));
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setImageResource(R.drawable.back_white);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.setBackgroundResource(R.color.bluesky);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_doctor_detail;
    }

    @Override
    protected void init() {
        StatusBarUtils.setStatusBarColor(context, R.color.bluesky);
        initTitleHolder(layoutTitle);
        mDoctorModel = (DoctorModel) getIntent().getSerializableExtra("model");
        doctorId = getIntent().getStringExtra(EXTRA_ID);
        aiOrderNo = getIntent().getStringExtra(EXTRA_AI_ORDER_NO);
        if (TextUtils.isEmpty(doctorId) && mDoctorModel == null) {
            finish();
            return;
        }
        String userId = UserLiveData.getInstance().getUserId();
        EventDaoHelper.getInstance().insert("oneDoctorClick", userId,
                mDoctorModel != null ? mDoctorModel.userId : doctorId);
    }

    @Override
    protected void updateUI() {
        if (!TextUtils.isEmpty(doctorId) && mDoctorModel == null) {
            getDoctorInfo(doctorId);
        } else if (mDoctorModel != null) {
            getDoctorInfo(mDoctorModel.userId);
        } else {
            finish();
        }
    }

    /**
     * Requires mDoctorModel to be non-null, since every line dereferences it; getDoctorInfo calls
     * it only after a successful parse with non-null data. Because it ends by calling
     * initListener, each refresh re-attaches every listener.
     */
    public void showData() {
        ImageManager.load(context, mDoctorModel.headImage).
                placeholder(R.mipmap.img_doctor).circle().into(ivImg);
        tvTitle.setText("");
        tvName.setText(mDoctorModel.realName);
        tvDinfo.setText(mDoctorModel.outpatientInfo);
        tvWork.setText(mDoctorModel.goodAt);
        tvDesc.setText(mDoctorModel.introduction);

        // An open service shows its price as formatted amount plus "元/次" in red. A closed one
        // shows "未开通" in grey, and the matching button then only toasts.
        if (mDoctorModel.isImageConsult()) {
            tvImagePrice.setText(App_Constants.formatAmount(mDoctorModel.imageConsultPrice) + "元/次");
            tvImagePrice.setTextColor(getResources().getColor(R.color.main_red));
        } else {
            tvImagePrice.setText("未开通");
            tvImagePrice.setTextColor(getResources().getColor(R.color.light4grey));
        }
        if (mDoctorModel.isVoiceConsult()) {
            tvVoicePrice.setText(App_Constants.formatAmount(mDoctorModel.voiceConsultPrice) + "元/次");
            tvVoicePrice.setTextColor(getResources().getColor(R.color.main_red));
        } else {
            tvVoicePrice.setText("未开通");
            tvVoicePrice.setTextColor(getResources().getColor(R.color.light4grey));
        }
        // Platform doctors swap the consultation block for the drug block, hide the job line, show
        // the tag, and replace the hospital with a fixed description. Note that this price uses
        // formatAmountFloat, while the consultation prices use formatAmount.
        if (mDoctorModel.isPlatformDoctor()) { // 平台配药医生
            inquiryLayout.setVisibility(View.GONE);
            tvJob.setVisibility(View.GONE);
            tvTag.setVisibility(View.VISIBLE);
            tvHospital.setText(getString(R.string.doctor_platform_desc));
            drugLayout.setVisibility(View.VISIBLE);
            tvDrugPrice.setText(App_Constants.formatAmountFloat(mDoctorModel.durgConsultPrice) + "元/次");
        } else {
            inquiryLayout.setVisibility(View.VISIBLE);
            drugLayout.setVisibility(View.GONE);
            tvTag.setVisibility(View.GONE);
            tvJob.setVisibility(View.VISIBLE);
            // Department and mapped job title are joined with two spaces, for example department
            // "内科" and a jobTitle mapped to "主任医师" give "内科  主任医师".
            tvJob.setText((mDoctorModel.belongDepartment + "  " + DoctorJob.getJob(mDoctorModel.jobTitle)));
            tvHospital.setText(mDoctorModel.belongHospital);
        }
        initListener();
    }

    /**
     * Each order button starts MakeOrderActivity with an integer "type": 5 for drug booking, 0 for
     * image consultation, 1 for voice consultation. Every order intent carries the model and
     * aiOrderNo.
     */
    private void initListener() {
        btnDrug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 预约配药医生
                Intent intent = new Intent(context, MakeOrderActivity.class);
                intent.putExtra("model", mDoctorModel);
                intent.putExtra("type", 5);
                // Reads EXTRA_DRUG from this activity's own launching Intent at click time; it is
                // not stored in a field.
                intent.putExtra(EXTRA_DRUG, getIntent().getStringExtra(EXTRA_DRUG));
                intent.putExtra(EXTRA_AI_ORDER_NO, aiOrderNo);
                startActivity(intent);
            }
        });
        tvNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog();
            }
        });
        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDoctorModel.isImageConsult()) {
                    Intent intent = new Intent(context, MakeOrderActivity.class);
                    intent.putExtra("model", mDoctorModel);
                    intent.putExtra("type", 0);
                    intent.putExtra(EXTRA_AI_ORDER_NO, aiOrderNo);
                    startActivity(intent);
                } else {
                    ToastUtil.showShort(context, "服务未开通");
                }
                // The click event is logged whether or not the service is open, so it also counts
                // taps that only produced the "服务未开通" toast.
                String userId = UserLiveData.getInstance().getUserId();
                EventManager.getInstance().insert("textServeClick", userId, mDoctorModel.userId);
            }
        });
        btnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDoctorModel.isVoiceConsult()) {
                    Intent intent = new Intent(context, MakeOrderActivity.class);
                    intent.putExtra("model", mDoctorModel);
                    intent.putExtra("type", 1);
                    intent.putExtra(EXTRA_AI_ORDER_NO, aiOrderNo);
                    startActivity(intent);
                } else {
                    ToastUtil.showShort(context, "服务未开通");
                }
                String userId = UserLiveData.getInstance().getUserId();
                EventManager.getInstance().insert("voiceServeClick", userId, mDoctorModel.userId);
            }
        });
        btnCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDoctorModel != null) {
                    // 电子贺卡
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("title", "感谢医生");
                    // The greeting-card URL is built from the doctor's id, name and the jobTitle
                    // code turned into a string with String.valueOf, not the display text from
                    // DoctorJob.
                    intent.putExtra("url", WebUrl.getGreetingCardUrl(mDoctorModel.userId, mDoctorModel.realName, String.valueOf(mDoctorModel.jobTitle)));
                    startActivity(intent);
                }
            }
        });
        tvMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member page intent comes entirely from WebUrl and does not depend on
                // mDoctorModel.
                startActivity(WebUrl.getMemberIntent(context));
            }
        });
        btnThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDoctorModel != null) {
                    // 感谢医生
                    Intent intent = new Intent(context, PatientThanksActivity.class);
                    intent.putExtra("doctor", mDoctorModel);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows the doctor notice in a custom layout. Both buttons only dismiss, and
     * setCancelable(true) also lets back or an outside tap close it.
     */
    public void noticeDialog() {
        View dialogView = View.inflate(context, R.layout.dialog_cofirm1, null);

        TextView tvDialog = (TextView) dialogView.findViewById(R.id.text_dialog);
        tvDialog.setText(getResources().getString(R.string.doctor_notice));
        final Dialog dialog = new AlertDialog.Builder(context, R.style.NoteDialog)
                .setCancelable(true).create();
        dialog.show();
        // setContentView runs after show(), because AlertDialog installs its own content when
        // first shown. Set earlier, the custom view would be replaced.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(dialogView);

        TextView tvcancle = (TextView) dialogView.findViewById(R.id.cancle);
        tvcancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tvsure = (TextView) dialogView.findViewById(R.id.sure);
        tvsure.setText("知道了");
        tvsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取医生详情
     */
    public void getDoctorInfo(String doctorId) {
        // Fetch result handling: network failure toasts error_msg2; a parsed failure toasts the
        // server's message; a null parse toasts error_msg0. Any exception in the try block toasts
        // error_msg1, including one thrown while filling views in showData.
        HttpInterface http = new HttpInterface(context);
        http.getDoctorInfo(doctorId, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    BaseRes<DoctorModel> res = GsonConvert.fromJson(response.toString(),
                            new TypeToken<BaseRes<DoctorModel>>() {
                            }.getType());
                    if (res != null && res.isSuccess() && res.data != null) {
                        mDoctorModel = res.data;
                        showData();
                        // The team request uses the userId from the fresh server model, not the id
                        // this method was given.
                        getDoctorTeamList(mDoctorModel.userId);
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

    public void getDoctorTeamList(String userId) {
        HttpInterface http = new HttpInterface(context);
        // Requests page "1" with size "50" as strings, so only the first 50 teams are ever
        // fetched. The display below uses at most three of them.
        http.getDoctorTeamList(userId, "1", "50", new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    BasePageRes<BasePagin<List<DoctorTeamModel>>> res = GsonConvert.fromJson(response.toString(),
                            new TypeToken<BasePageRes<BasePagin<List<DoctorTeamModel>>>>() {
                            }.getType());
                    // The list sits two levels deep, in result.data. A failure without a non-empty
                    // errorMessage falls back to the generic error_msg0 toast.
                    if (res != null && res.isSuccess() && res.result != null && res.result.data != null) {
                        initDoctorTeamView(res.result.data);
                    } else if (res != null && !TextUtils.isEmpty(res.errorMessage)) {
                        ToastUtil.showShort(context, res.errorMessage);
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
     * Builds clickable blue lines on tvTeam, one per team up to three; a fourth team turns into a
     * "查看更多>>" link instead and ends the loop. With 5 teams this gives lines for indexes 0, 1 and
     * 2 plus the link. With exactly 3 teams no link appears, and an empty list appends nothing
     * before create().
     */
    private void initDoctorTeamView(List<DoctorTeamModel> list) {
        if (list == null) return;
        SpanUtils span = SpanUtils.with(tvTeam);
        for (int i = 0; i < list.size(); i++) {
            // 最多显示三个团队，其余通过“查看更多”进入
            if (i == 3) {
                span.appendLine("查看更多>>").setClickSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Colours the link sky blue and removes the default underline so it
                        // matches the page style.
                        ds.setColor(Utils.getResources().getColor(R.color.bluesky));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, DocTeamAllActivity.class);
                        // The "more" page is opened with the doctor's id so it can load the full
                        // list itself, rather than receiving the truncated list.
                        intent.putExtra("userId", mDoctorModel.userId);
                        startActivity(intent);
                    }
                });
                break;
            }
            DoctorTeamModel model = list.get(i);
            span.appendLine(model.teamName).setClickSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Utils.getResources().getColor(R.color.bluesky));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DocTeamActivity.class);
                    // model is a fresh local in each iteration, so each span opens its own team
                    // rather than the last one.
                    intent.putExtra("model", model);
                    startActivity(intent);
                }
            });
        }
        // Finalizes the spans built by SpanUtils for tvTeam; nothing is applied to the view before
        // this call.
        span.create();
    }
}
