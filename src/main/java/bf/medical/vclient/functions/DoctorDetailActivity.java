/*
 * Shows one doctor's profile. The DoctorModel passed under the "model" extra supplies the userId,
 * which fetches a fresh copy from the server. That copy replaces mDoctorModel, fills the views in
 * showData and then triggers a second request for the doctor's teams. Each consult button opens
 * MakeOrderActivity with type "pic" or "voice" when that service is open, and shows a toast
 * otherwise. Opening the screen and each consult-button press record an event with the patient id
 * read from shared preferences.
 */
package bf.medical.vclient.functions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.app.DoctorTitleType;
import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.bean.DoctorTeamModel;
import bf.medical.vclient.data.BasePageRes;
import bf.medical.vclient.data.BasePagin;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.fun.event.EventManager;
import bf.medical.vclient.provider.img.ImageManager;
import bf.medical.vclient.util.GsonConvert;
import bf.medical.vclient.util.Utils;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.App_Constants;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.tools.SharedPreferencesUtils;
import com.zenlevio.toolslib.utils.StatusBarUtils;
import com.zenlevio.toolslib.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class DoctorDetailActivity extends BaseExActivity {
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.view_title)
    View layoutTitle;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.tv_hospital)
    TextView tvHospital;
    @BindView(R.id.tv_depart)
    TextView tvDepart;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.tv_btn_pic)
    TextView tvBtnPic;
    @BindView(R.id.tv_status1)
    TextView tvStatus1;
    @BindView(R.id.layout_btn_pic)
    LinearLayout layoutBtnPic;
    @BindView(R.id.tv_btn_voice)
    TextView tvBtnVoice;
    @BindView(R.id.tv_status2)
    TextView tvStatus2;
    @BindView(R.id.layout_btn_voice)
    LinearLayout layoutBtnVoice;
    @BindView(R.id.tv_dinfo)
    TextView tvDinfo;
    @BindView(R.id.tv_work)
    TextView tvWork;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.lay_info)
    LinearLayout layInfo;
    @BindView(R.id.lay_teams)
    LinearLayout layTeams;
    @BindView(R.id.tv_team)
    TextView tvTeam;

    /**
     * Holds the doctor being shown. It starts as the intent extra and is replaced by the server
     * copy in getDoctorInfo, so click handlers read whichever copy is current when they are
     * tapped.
     */
    private DoctorModel mDoctorModel;

    /**
     * Team list from the latest successful team response. It is cleared and refilled on each
     * success, and team rows look up their entries here by index at click time.
     */
    private List<DoctorTeamModel> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Styles the passed title bar with whitegrey text on a bluesky background and a visible back
     * arrow that only finishes the activity.
     */
    @Override
    public void initTitleHolder(View view) {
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
        view.setBackgroundResource(R.color.bluesky);
    }

    @Override
    protected void init() {
        // Without the "model" extra there is no doctor id to load, so the screen closes at once;
        // the return keeps the rest of init from dereferencing null.
        mDoctorModel = (DoctorModel) getIntent().getSerializableExtra("model");
        if (mDoctorModel == null) {
            finish();
            return;
        }
        initTitleHolder(layoutTitle);
        // The info section stays hidden until showData decides whether to show it for this doctor.
        layInfo.setVisibility(View.GONE);

        // An absent user id yields "" rather than null, so the event is still recorded with an
        // empty patient id.
        String patientId = SharedPreferencesUtils.getInstance(Utils.getContext()).getString(App_Constants.Key_userId, "");
        EventManager.getInstance().insert("oneDoctorClick", patientId, mDoctorModel.userId);
    }

    @Override
    protected void updateUI() {
        StatusBarUtils.setStatusBarColor(context, R.color.bluesky);
        // The null guard is repeated so that the detail request, whose response drives all the
        // remaining UI, is never built from a missing model.
        if (mDoctorModel == null) {
            finish();
            return;
        }
        getDoctorInfo(mDoctorModel.userId);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_doctor_detail;
    }

    /**
     * Fills every profile view from mDoctorModel and wires the buttons. It is called from
     * getDoctorInfo after a successful response, so it shows server data rather than the intent
     * extra.
     */
    public void showData() {
        ImageManager.load(context, mDoctorModel.headImage)
                .placeholder(R.mipmap.img_doctor).circle()
                .into(ivImg);
        // Clears the title text that initTitleHolder set, leaving only the back button in the bar.
        tvTitle.setText("");
        tvName.setText(mDoctorModel.realName);
        tvPosition.setText(DoctorTitleType.getJob(mDoctorModel.jobTitle));
        tvHospital.setText(mDoctorModel.belongHospital);
        tvDepart.setText(mDoctorModel.belongDepartment);
        tvNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog();
            }
        });
        if (mDoctorModel.isImageConsult()) {
            Drawable drawable = getResources().getDrawable(R.mipmap.img_connect_pic2);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are first
            // set to its natural size; without them the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvBtnPic.setCompoundDrawables(null, drawable, null, null);
            // For an open service the label is the formatted price followed by 元/次 in orange; the
            // closed branch shows grey 未开通 and the grey icon instead.
            tvStatus1.setText(App_Constants.formatAmount(mDoctorModel.imageConsultPrice) + "元/次");
            tvStatus1.setTextColor(getResources().getColor(R.color.orange1));
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.img_connect_pic1);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvBtnPic.setCompoundDrawables(null, drawable, null, null);
            tvStatus1.setText("未开通");
            tvStatus1.setTextColor(getResources().getColor(R.color.light4grey));
        }
        layoutBtnPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Availability is re-checked at tap time against the current model. The event
                // below is logged whether or not the order screen opens.
                if (mDoctorModel.isImageConsult()) {
                    Intent intent = new Intent(context, MakeOrderActivity.class);
                    intent.putExtra("model", mDoctorModel);
                    intent.putExtra("type", "pic");
                    startActivity(intent);
                } else {
                    ToastUtil.showShort(context, "服务未开通");
                }

                String patientId = SharedPreferencesUtils.getInstance(Utils.getContext()).getString(App_Constants.Key_userId, "");
                EventManager.getInstance().insert("textServeClick", patientId, mDoctorModel.userId);
            }
        });
        // Mirrors the picture button, using the voice icons, voiceConsultPrice and order type
        // "voice".
        if (mDoctorModel.isVoiceConsult()) {
            Drawable drawable = getResources().getDrawable(R.mipmap.img_connect_voice2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvBtnVoice.setCompoundDrawables(null, drawable, null, null);
            tvStatus2.setText(App_Constants.formatAmount(mDoctorModel.voiceConsultPrice) + "元/次");
            tvStatus2.setTextColor(getResources().getColor(R.color.orange1));
        } else {
            tvStatus2.setText("未开通");
            tvStatus2.setTextColor(getResources().getColor(R.color.light4grey));
            Drawable drawable = getResources().getDrawable(R.mipmap.img_connect_voice1);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvBtnVoice.setCompoundDrawables(null, drawable, null, null);
        }
        layoutBtnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDoctorModel.isVoiceConsult()) {
                    Intent intent = new Intent(context, MakeOrderActivity.class);
                    intent.putExtra("model", mDoctorModel);
                    intent.putExtra("type", "voice");
                    startActivity(intent);
                } else {
                    ToastUtil.showShort(context, "服务未开通");
                }

                String patientId = SharedPreferencesUtils.getInstance(Utils.getContext()).getString(App_Constants.Key_userId, "");
                EventManager.getInstance().insert("voiceServeClick", patientId, mDoctorModel.userId);
            }
        });
        tvDinfo.setText(mDoctorModel.outpatientInfo);
        tvWork.setText(mDoctorModel.goodAt);
        tvDesc.setText(mDoctorModel.introduction);
        tvTeam.setText("团队信息");
        // A doctor whose userId is the string "85" keeps the info section hidden; every other
        // doctor shows it.
        if ("85".equals(mDoctorModel.userId)) {
            layInfo.setVisibility(View.GONE);
        } else {
            layInfo.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 提示框
     */
    public void noticeDialog() {
        // Builds a cancelable dialog showing the doctor_notice string, in which both buttons only
        // dismiss it.
        final View dialoglayout = View.inflate(context, R.layout.dialog_cofirm1, null);
        ((TextView) dialoglayout.findViewById(R.id.text_dialog)).setText(getResources().getString(R.string.doctor_notice));
        final Dialog dialog = new AlertDialog.Builder(context, R.style.NoteDialog).setCancelable(true).create();
        dialog.show();
        // The custom layout is set on the window after show(), because AlertDialog installs its
        // own content when first shown and would replace a view set earlier.
        dialog.getWindow().setContentView(dialoglayout);
        TextView cancle = (TextView) dialoglayout.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView suere = (TextView) dialoglayout.findViewById(R.id.sure);
        suere.setText("知道了");
        suere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Requests the doctor's details. Network failure shows error_msg2, a rejected or empty reply
     * shows the server message or error_msg0, and a parse failure shows error_msg1.
     */
    public void getDoctorInfo(String doctorId) {
        new HttpInterface(context).getDoctorInfo(
                doctorId,
                new OkHttpClientManager.ResultCallbackListener() {
                    @Override
                    public void onError(
                            Request request,
                            Exception e) {
                        ToastUtil.showShort(context, getString(R.string.error_msg2));
                    }

                    @Override
                    public void onResponse(
                            Object response) {
                        try {
                            BaseRes<DoctorModel> res = GsonConvert.fromJson(
                                    response.toString(),
                                    new TypeToken<BaseRes<DoctorModel>>() {
                                    }.getType());
                            // All three checks must pass before the model is replaced. Otherwise
                            // the old model stays, and the toast shows the server's errorMessage,
                            // or error_msg0 when parsing returned null.
                            if (res != null && res.isSuccess() && res.data != null) {
                                mDoctorModel = res.data;
                                showData();
                                // The team request is chained here so that it uses the userId from
                                // the fresh model.
                                getDoctorTeamList(mDoctorModel.userId);
                            } else {
                                ToastUtil.showShort(context, res != null ? res.errorMessage : getString(R.string.error_msg0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception thrown while parsing, or while showData fills the
                            // views, ends up here.
                            ToastUtil.showShort(context, getString(R.string.error_msg1));
                        }
                    }
                });
    }

    /**
     * Requests page "1" of the doctor's teams with up to "50" entries and rebuilds layTeams from
     * the result.
     */
    public void getDoctorTeamList(String doctorId) {
        new HttpInterface(context).getDoctorTeamList(
                doctorId,
                "1",
                "50",
                new OkHttpClientManager.ResultCallbackListener() {
                    @Override
                    public void onError(
                            Request request,
                            Exception e) {
                        ToastUtil.showShort(context, getString(R.string.error_msg2));
                    }

                    @Override
                    public void onResponse(
                            Object response) {
                        try {
                            BasePageRes<BasePagin<List<DoctorTeamModel>>> res = GsonConvert.fromJson(
                                    response.toString(),
                                    new TypeToken<BasePageRes<BasePagin<List<DoctorTeamModel>>>>() {
                                    }.getType());
                            if (res != null && res.isSuccess() && res.result != null && res.result.data != null) {
                                // Clearing before adding keeps entries from doubling if the
                                // request runs again.
                                datas.clear();
                                datas.addAll(res.result.data);
                                if (datas.size() > 0) {
                                    // Existing rows are removed so that a repeated response does
                                    // not stack a second set of rows.
                                    layTeams.removeAllViews();
                                    // the first three teams are listed, a fourth row links to the full list
                                    for (int i = 0; i < datas.size(); i++) {
                                        // Each row is added before its text is set. With 5 teams,
                                        // rows 0–2 get team names, row 3 becomes the more link and
                                        // the loop stops, giving 4 rows; with 2 teams only 2 named
                                        // rows appear.
                                        View inflate = LayoutInflater.from(context).inflate(R.layout.item_textview, null);
                                        TextView tvTeam = (TextView) inflate.findViewById(R.id.tv_team);
                                        layTeams.addView(inflate);
                                        if (i < 3) {
                                            tvTeam.setText(datas.get(i).teamName);
                                            // The index is stored as a tag so the shared listener
                                            // can read it back from the clicked view and fetch the
                                            // entry from datas at click time.
                                            tvTeam.setTag(i);
                                            tvTeam.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    int i = (int) v.getTag();
                                                    Intent intent = new Intent(context, DocTeamActivity.class);
                                                    intent.putExtra("model", (Serializable) datas.get(i));
                                                    startActivity(intent);
                                                }
                                            });
                                        } else if (i == 3) {
                                            tvTeam.setText("查看更多>>");
                                            tvTeam.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(context, DocTeamAllActivity.class);
                                                    // The full list screen receives only the doctor's
                                                    // userId, not the teams already loaded here.
                                                    intent.putExtra("userId", mDoctorModel.userId);
                                                    startActivity(intent);
                                                }
                                            });
                                            break;
                                        }
                                    }
                                } else {
                                    // This sets the field tvTeam, the section header, rather than
                                    // the loop's local of the same name, replacing its 团队信息 text
                                    // with 无.
                                    tvTeam.setText("无");
                                }
                            } else {
                                ToastUtil.showShort(context, res != null ? res.errorMessage : getString(R.string.error_msg0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShort(context, getString(R.string.error_msg1));
                        }
                    }
                });
    }
}
