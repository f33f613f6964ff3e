/*
 * Lets the user send a thank-you message to the doctor passed in the intent, on behalf of a chosen
 * patient archive. On load it fetches the patient list and preselects the first entry. Tapping the
 * archive label opens PatientDocListActivity in selection mode, and the result arrives through
 * onActivityResult under request code 19. The send button requires a selected archive and at least
 * 10 characters of trimmed text, then posts the message. On success the screen returns RESULT_OK
 * and closes.
 */
package bf.medical.vclient.ui.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.bean.ArchiveModel;
import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.HttpRequestManager;
import bf.medical.vclient.functions.PatientDocListActivity;
import bf.medical.vclient.util.DatesUtil;
import bf.medical.vclient.util.GsonConvert;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;

import java.util.Date;
import java.util.List;

import okhttp3.Request;

public class PatientThanksActivity extends BaseExActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.et_content)
    EditText etContent;

    @BindView(R.id.tv_patient)
    TextView tvPatient;

    @BindView(R.id.btn_thank)
    Button btnThanks;

    @BindView(R.id.tv_archive)
    TextView tvArchive;

    /**
     * Read once in init. When it is null the title stays unchanged and asyncThanks returns without
     * sending.
     */
    private DoctorModel mDoctorModel;

    /**
     * Set either from the first server record or from the picker result, and while it is null
     * sending is blocked.
     */
    private ArchiveModel selectArchive;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_patient_thanks;
    }

    @Override
    protected void init() {
        initToolbar(mToolbar);
        mDoctorModel = (DoctorModel) getIntent().getSerializableExtra("doctor");

        if (mDoctorModel != null) {
            tvTitle.setText("答谢" + mDoctorModel.realName + "医生");
        }

        // Fills tvPatient with today's date in year-month-day style, not with a patient name.
        tvPatient.setText(DatesUtil.date2String(new Date(), DatesUtil.DateStyle.YYYY_MM_DD));
        btnThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (selectArchive == null) {
                    ToastUtil.showShort(PatientThanksActivity.this, "请选择患者！");
                    return;
                }
                String content = etContent.getText().toString().trim();
                // Length is counted in characters after trimming. For example, "  thank you  "
                // trims to 9 characters and is rejected, while 10 characters pass.
                if (TextUtils.isEmpty(content) || content.length() < 10) {
                    ToastUtil.showShort(PatientThanksActivity.this, "您的文字就是对医生最大的支持（不少于10个字哦！）");
                    return;
                }

                asyncThanks(content);
            }
        });

        tvArchive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PatientDocListActivity.class);
                // The "IsSelect" flag asks the list screen to return a chosen archive, and 19 must
                // match the check in onActivityResult.
                intent.putExtra("IsSelect", true);
                startActivityForResult(intent, 19);
            }
        });
    }

    @Override
    protected void updateUI() {
        asyncArchiveData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 19 is handled, so a cancelled picker leaves
        // the current selection as it was.
        if (resultCode == RESULT_OK && requestCode == 19) {
            ArchiveModel archiveModel = (ArchiveModel) data.getSerializableExtra("info");
            setSelectArchive(archiveModel);
        }
    }

    private void setSelectArchive(ArchiveModel model) {
        selectArchive = model;
        // A null model clears the selection but leaves the previous label text on screen.
        if (selectArchive != null) {
            // The label reads as name, sex and age separated by spaces.
            tvArchive.setText(selectArchive.realName + " " + selectArchive.getSex() + " " + selectArchive.getAge());
        }
    }

    public void asyncArchiveData() {
        new HttpInterface(context).getPatients("1", "1",
                new OkHttpClientManager.ResultCallbackListener() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showShort(context, getString(R.string.error_msg2));
                    }

                    @Override
                    public void onResponse(Object response) {
                        try {
                            BaseRes res = GsonConvert.fromJson(response.toString(),
                                    new TypeToken<BaseRes<List<ArchiveModel>>>() {
                                    }.getType());
                            if (res != null && res.isSuccess()) {
                                // An empty or missing list leaves the current selection untouched.
                                if (res.data != null && ((List) res.data).size() > 0) {
                                    setSelectArchive((ArchiveModel) ((List) res.data).get(0));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShort(context, getString(R.string.error_msg1));
                        }
                    }
                });
    }

    private void asyncThanks(String content) {

        // Guards against a missing doctor or archive, since both ids are needed for the request.
        if (mDoctorModel == null || selectArchive == null)
            return;

        OkHttpClientManager.getInstance().showDialog(this);
        HttpRequestManager.putPatientThanks(mDoctorModel.userId, selectArchive.id, null, content, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(PatientThanksActivity.this, "请求失败,请稍后重试");
                OkHttpClientManager.getInstance().dismissDialog();
            }

            @Override
            public void onResponse(Object response) {
                try {
                    // Parsed as a raw BaseRes because only the success flag and error message are
                    // used.
                    BaseRes res = GsonConvert.fromJson(response.toString(), new TypeToken<BaseRes>() {
                    }.getType());

                    if (res.isSuccess()) {
                        ToastUtil.showShort(PatientThanksActivity.this, "发送成功！");
                        // RESULT_OK tells the calling screen that the thanks was sent before this
                        // screen finishes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showShort(PatientThanksActivity.this, res.errorMessage);
                    }
                } catch (Exception e) {
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
                // Runs after the try/catch, so the dialog closes on success, on a server error and
                // on a parse failure.
                OkHttpClientManager.getInstance().dismissDialog();

            }
        });
    }

}
