/*
 * Shows one doctor-care message. The message comes from a serialized object passed in the intent
 * or, if that is absent, is fetched from the server by message id. The header image, name line,
 * title and content are then filled from it. mDoctorCare is the shared state: it is set by
 * updateUI or by the network callback, it is read by setViewData, and it guards both buttons. The
 * consult button opens the sender's doctor page. The card button opens a web page whose URL is
 * built from the sender's id, name and job.
 */
package bf.medical.vclient.ui.my;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.app.WebUrl;
import bf.medical.vclient.bean.DoctorCare;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.HttpRequestManager;
import bf.medical.vclient.provider.img.ImageManager;
import bf.medical.vclient.ui.doctor.DoctorDetailActivity;
import bf.medical.vclient.ui.web.WebActivity;
import bf.medical.vclient.util.GsonConvert;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;

import okhttp3.Request;

public class DoctorCareDetailActivity extends BaseExActivity {

    /**
     * Its value matches the literal "msgId" key that updateUI reads, so callers can use this
     * constant to pass the id.
     */
    public static final String EXTRA_ID = "msgId";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv_header)
    ImageView ivHeader;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_content)
    TextView tvContent;

    /**
     * Stays null until the intent or a successful response supplies it, and onViewClick ignores
     * taps while it is null.
     */
    private DoctorCare mDoctorCare;
    private String msgId;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_doctor_care_detail;
    }


    @Override
    protected void init() {
        initToolbar(mToolbar);
        tvTitle.setText(R.string.title_doctor_care);
        // Lets long message text scroll inside the TextView itself instead of being cut off.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void updateUI() {
        // The serialized object takes precedence, and the network is used only when it is missing
        // and msgId is non-empty. With neither present, the screen keeps the static title from
        // init and empty views.
        mDoctorCare = (DoctorCare) getIntent().getSerializableExtra("doctorCare");
        msgId = getIntent().getStringExtra("msgId");
        if (mDoctorCare != null) {
            setViewData();
        } else if (!TextUtils.isEmpty(msgId)) {
            asyncGetDoctorCareDetail(msgId);
        }
    }

    private void setViewData() {
        if (mDoctorCare != null) {
            // Loads the sender's icon as a circle, showing the doctor placeholder image while
            // loading or when no image is available.
            ImageManager.load(this, mDoctorCare.fromUserIcon).circle().placeholder(R.mipmap.img_doctor).into(ivHeader);
            tvName.setText(mDoctorCare.realName + "嘱咐你(" + mDoctorCare.archiveName + ")：");
            tvTitle.setText(mDoctorCare.realName + "医生关怀");
            tvContent.setText(mDoctorCare.contextText);
        }
    }

    @OnClick({R.id.btn_consult, R.id.btn_card})
    public void onViewClick(View view) {
        if (null == mDoctorCare)
            return;
        if (view.getId() == R.id.btn_consult) {
            Intent intent = new Intent(this, DoctorDetailActivity.class);
            intent.putExtra("doctorId", mDoctorCare.fromUserId);
            startActivity(intent);
        } else if (view.getId() == R.id.btn_card) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", "感谢医生");
            // String.valueOf turns job into text, because the URL builder takes three strings.
            intent.putExtra("url", WebUrl.getGreetingCardUrl(mDoctorCare.fromUserId, mDoctorCare.realName, String.valueOf(mDoctorCare.job)));
            startActivity(intent);
        }

    }


    private void asyncGetDoctorCareDetail(String msgId) {
        // The loading dialog is opened here and closed in both callbacks, so every outcome
        // dismisses it.
        OkHttpClientManager.getInstance().showDialog(this);
        HttpRequestManager.getDoctorCareDetail(msgId, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
                OkHttpClientManager.getInstance().dismissDialog();
            }

            @Override
            public void onResponse(Object response) {
                try {
                    // Any parse failure, or a null result, lands in the catch and shows the
                    // generic error. The dismiss call sits after the try/catch so it runs in every
                    // case.
                    BaseRes res = GsonConvert.fromJson(response.toString(), new TypeToken<BaseRes<DoctorCare>>() {
                    }.getType());
                    if (res.isSuccess()) {
                        // Replacing the field makes later button taps use the server's data.
                        mDoctorCare = (DoctorCare) res.data;
                        setViewData();
                    } else {
                        ToastUtil.showShort(context, res.errorMessage);
                    }
                } catch (Exception e) {
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
                OkHttpClientManager.getInstance().dismissDialog();
            }
        });
    }
}
