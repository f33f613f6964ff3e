/*
 * Shows a patient archive form that either creates a new archive or shows and edits the one passed
 * in the intent extra "model", then saves it over HTTP. init wires the pickers for operation,
 * operation date, allergy and operation mode, plus the photo grid and the submit checks; for an
 * existing archive, getData fetches its detail and initViewData fills the views. Photos live in
 * two aligned lists: mSelectPath holds paths or urls, and datasList holds grid items ending in a
 * null "add" cell. tmpImgMap maps each path to its uploaded url. Submitting sets IsSubmit and
 * uploads local files that still lack a url; checkAllFinish then calls sendComment once every path
 * has a url, and a successful save finishes the activity with RESULT_OK.
 */
package bf.medical.vclient.functions;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.PicItemBQAdapter;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.ArchiveModel;
import bf.medical.vclient.bean.LabelModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.HttpRequestManager;
import bf.medical.vclient.dialog.ConfirmOperationDialog;
import bf.medical.vclient.ui.dialog.RequestPermissionDialog;
import bf.medical.vclient.util.DatesUtil;
import bf.medical.vclient.util.GsonConvert;
import bf.util.widget.RVGridLayoutManager;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.multi_image_selector.MultiImageSelector;
import com.photoview.ex.ImagePagerActivity;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions callbacks so that a camera and storage permission grant can reopen
 * the image picker.
 */
public class PatientDocActivity extends BaseExActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code that pickImage passes to EasyPermissions.requestPermissions when the camera or
     * storage permission is missing.
     */
    protected static final int REQUEST_PERMISSION_STORAGE_READ_WRITE_CAMERA = 100;
    /**
     * Request code for MultiImageSelector; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int REQUEST_IMAGE = 3;
    /**
     * Result code set after a server-side delete, with the removed archive's id in the "id" extra
     * so the caller can drop it.
     */
    public static final int RESULT_REMOVE = 149;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_right)
    public TextView tvRight;
    /**
     * Title bar container handed to initTitleHolder.
     */
    @BindView(R.id.view_title)
    View layoutTitle;

    @BindView(R.id.tv_patient_name)
    EditText tvPatientName;
    @BindView(R.id.tv_patient_cardno)
    EditText tvPatientCardno;
    @BindView(R.id.tv_operation_info)
    TextView tvOperationInfo;
    /**
     * Tapping this row opens the allergy picker; the choice is stored as the index in
     * tvAffectInfo's tag.
     */
    @BindView(R.id.layout_affect)
    LinearLayout layoutAffect;
    /**
     * The tag (Integer 0 or 1) decides isAllergies and whether allergies text is sent; the visible
     * text is only for display.
     */
    @BindView(R.id.tv_affect_info)
    TextView tvAffectInfo;
    /**
     * Holds the allergy drug field; visible only while the allergy choice is index 1.
     */
    @BindView(R.id.layout_affect_content)
    LinearLayout layoutAffectContent;
    @BindView(R.id.et_current_medic)
    EditText etCurrentMedic;
    @BindView(R.id.et_current_detail)
    EditText etCurrentDetail;
    @BindView(R.id.ry_pics)
    RecyclerView ryPics;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_photo_tip)
    TextView tvPhotoTip;
    /**
     * Holds text from DatesUtil.date2String; submit checks it and sendComment converts it back
     * with string2Long.
     */
    @BindView(R.id.tv_operation_date)
    TextView tvOperationDate;
    @BindView(R.id.layout_operation)
    LinearLayout layoutOperation;
    @BindView(R.id.layout_operation_date)
    LinearLayout layoutOperationDate;
    @BindView(R.id.layout_operation_mode)
    LinearLayout layoutOperationMode;
    @BindView(R.id.tv_operation_mode)
    TextView tvOperationMode;

    @BindView(R.id.iv_doc_arr)
    ImageView ivDocArr;
    @BindView(R.id.tv_docs_see)
    TextView tvSeeDocs;
    @BindView(R.id.ll_docs)
    LinearLayout llDocs;

    private PicItemBQAdapter picsBQAdapter;
    /**
     * Grid items, each a map with key "url" for one photo, followed by a null add cell kept last;
     * photo items share indices with mSelectPath.
     */
    private ArrayList<HashMap<String, String>> datasList = new ArrayList<>();
    /**
     * Operation-mode labels, null until asyncDiseaseLabel loads them; once non-null the picker
     * opens without a request.
     */
    private List<LabelModel> mLabelModels;
    /**
     * Built on the first showSelectLabelView call and reused afterwards, so its options are the
     * labels loaded at that time.
     */
    private OptionsPickerView selectOperationModeView;
    /**
     * Id (not name) of the chosen LabelModel; required when an operation is chosen and sent as
     * diseaseLabel when non-empty.
     */
    private String selectOperationMode = null;

    // set when the user submits, so the form is sent once all images are uploaded
    private boolean IsSubmit = false;
    /**
     * Selected photos in display order: remote urls from the archive or local file paths from the
     * picker; each is a key into tmpImgMap.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    // local image path -> uploaded image url
    private HashMap<String, String> tmpImgMap = new HashMap<>();
    /**
     * Created on first need by showPermissionDialog and dismissed in both permission callbacks.
     */
    private RequestPermissionDialog requestPermissionDialog;
    /**
     * Archive being shown; null means a new archive. It starts as the intent extra and is replaced
     * by the server detail in getData.
     */
    private ArchiveModel mArchiveModel;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_patientdoc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitleHolder(View view) {
        tvTitle.setText("\u6863\u6848\u8be6\u60c5");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The delete action appears only for an existing archive, so mArchiveModel must be
        // assigned before this runs.
        if (mArchiveModel != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setTextColor(getResources().getColor(R.color.bluesky));
            tvRight.setText("\u5220\u9664");
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removerData();
                }
            });
        }
    }

    @Override
    protected void init() {
        // Read before initTitleHolder so that the delete button check sees the archive.
        mArchiveModel = (ArchiveModel) getIntent().getSerializableExtra("model");
        IsSubmit = false;
        initTitleHolder(layoutTitle);
        tvPhotoTip.setText(Html.fromHtml(getResources().getString(R.string.tips_photo_html)));
        layoutOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Operation fields are locked once the archive has an operation date (see
                // canEditOperation).
                if (!canEditOperation()) {
                    return;
                }
                hideSoftInput(v);
                // Two options: index 0 hides the date and mode rows, and index 1 shows them;
                // submit and sendComment later compare the shown text with the second option
                // literal.
                final List<String> datas = new ArrayList<>();
                datas.add("\u65e0");
                datas.add("\u6709");
                OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Only the text is stored; choosing index 0 hides the rows but leaves any
                        // picked date and selectOperationMode in place.
                        tvOperationInfo.setText(datas.get(options1));
                        if (options1 == 0) {
                            layoutOperationDate.setVisibility(View.GONE);
                            layoutOperationMode.setVisibility(View.GONE);
                        } else {
                            layoutOperationDate.setVisibility(View.VISIBLE);
                            layoutOperationMode.setVisibility(View.VISIBLE);
                        }
                    }
                }).build();
                pvOptions.setPicker(datas);
                pvOptions.show();
            }
        });

        layoutOperationDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canEditOperation()) {
                    return;
                }
                hideSoftInput(view);

                // The picker opens at the date already shown, or today when the field is empty or
                // sting2Date returns null.
                Calendar selectedDate = Calendar.getInstance();
                String tmpDate = tvOperationDate.getText().toString();
                Date mDate = null;
                if (!TextUtils.isEmpty(tmpDate)) {
                    mDate = DatesUtil.sting2Date(tmpDate);
                }
                selectedDate.setTime(mDate == null ? new Date() : mDate);
                // selectable range: the last 70 years up to today
                Calendar startDate = new GregorianCalendar();
                try {
                    // Example: if today is the fifth day of a month in year Y, the earliest
                    // selectable day is the same day in year Y-70.
                    startDate.add(Calendar.YEAR, -70);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // End of range is now, so future dates cannot be chosen.
                Calendar endDate = new GregorianCalendar();

                TimePickerView pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvOperationDate.setText(DatesUtil.date2String(date));
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})// year, month, day only
                        .setTitleText("\u624b\u672f\u65f6\u95f4")
                        .setRangDate(startDate, endDate)
                        .setDate(selectedDate)
                        .build();
                pvTime.show();
            }

        });
        // Defaults for a new archive: tag 0, first option text and content hidden, so isAllergies
        // is sent as 0 unless changed; the tag must be an Integer because the click handler casts
        // it to int.
        tvAffectInfo.setTag(0);
        tvAffectInfo.setText("\u65e0");
        layoutAffectContent.setVisibility(View.GONE);
        layoutAffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(v);
                final List<String> data = Arrays.asList("\u65e0", "\u6709");
                // Preselects the current choice so reopening the picker starts on it.
                int selectedIndex = 0;
                if (tvAffectInfo.getTag() != null) {
                    selectedIndex = (int) tvAffectInfo.getTag();
                }
                OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Stores the index as the tag; submit and sendComment compare its toString
                        // with "1".
                        tvAffectInfo.setTag(options1);
                        tvAffectInfo.setText(data.get(options1));
                        if (options1 == 0) {
                            layoutAffectContent.setVisibility(View.GONE);
                        } else if (options1 == 1) {
                            layoutAffectContent.setVisibility(View.VISIBLE);
                        }
                    }
                }).setTitleText("\u8bf7\u9009\u62e9").setSelectOptions(selectedIndex).build();
                pvOptions.setPicker(data);
                pvOptions.show();
            }
        });
        llDocs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an existing archive has files to list; the list screen gets the archive id
                // and is opened as editable.
                if (mArchiveModel != null) {
                    Intent mIntent = new Intent(PatientDocActivity.this, FileOnlineListActivity.class);
                    mIntent.putExtra("archivesId", mArchiveModel.id);
                    mIntent.putExtra("editable", true);
                    startActivity(mIntent);
                }
            }
        });
        // Three-column grid; nested scrolling is off so the grid does not scroll on its own inside
        // its parent.
        RVGridLayoutManager gridLayoutManager = new RVGridLayoutManager(context, 3);
        ryPics.setLayoutManager(gridLayoutManager);
        ryPics.setHasFixedSize(true);
        ryPics.setNestedScrollingEnabled(false);

        // A fresh form starts with only the add cell.
        datasList.clear();
        // a null item is the "add picture" cell
        datasList.add(null);
        picsBQAdapter = new PicItemBQAdapter(datasList);
        picsBQAdapter.bindToRecyclerView(ryPics);
        ryPics.setAdapter(picsBQAdapter);
        picsBQAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The null add cell opens the picker; any other cell opens the pager over all of
                // mSelectPath at the tapped position, which works because photo items come before
                // the add cell and match mSelectPath by index.
                if (datasList.get(position) == null) {
                    pickImage();
                } else {
                    Intent to = new Intent(context, ImagePagerActivity.class);
                    String[] urls = new String[mSelectPath.size()];
                    for (int idx = 0; idx < mSelectPath.size(); idx++) {
                        urls[idx] = mSelectPath.get(idx);
                    }
                    to.putExtra("image_urls", urls);
                    to.putExtra("image_index", position);
                    startActivity(to);
                }
            }
        });
        picsBQAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_delete_pic) {
                    // Removing the same index from both lists keeps them aligned; the add cell is
                    // put back if it was missing. The tmpImgMap entry stays, but sendComment only
                    // reads paths still in mSelectPath.
                    mSelectPath.remove(position);
                    datasList.remove(position);
                    if (!datasList.contains(null)) {
                        datasList.add(null);
                    }
                    picsBQAdapter.setNewData(datasList);
                    picsBQAdapter.notifyDataSetChanged();
                }
            }
        });


        layoutOperationMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(v);
                // The first tap loads labels and asyncDiseaseLabel shows the picker on success;
                // later taps reuse the loaded labels.
                if (mLabelModels == null) {
                    asyncDiseaseLabel();
                } else {
                    showSelectLabelView();
                }
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: name, allergy choice, drug when the allergy tag is 1,
                // operation choice, then date and mode when an operation was chosen; each failure
                // shows a toast and stops.
                if (TextUtils.isEmpty(tvPatientName.getText().toString().trim())) {
                    ToastUtil.showShort(context, "\u8bf7\u8f93\u5165\u59d3\u540d");
                    return;
                }
                // init sets the tag to 0, so this fails only if the tag was cleared.
                if (tvAffectInfo.getTag() == null || TextUtils.isEmpty(tvAffectInfo.getTag().toString().trim())) {
                    ToastUtil.showShort(context, "\u8bf7\u9009\u62e9\u662f\u5426\u6709\u8fc7\u654f\u53f2");
                    return;
                }
                if ("1".equals(tvAffectInfo.getTag().toString().trim())) {
                    if (TextUtils.isEmpty(etCurrentMedic.getText().toString().trim())) {
                        ToastUtil.showShort(context, "\u8bf7\u8f93\u5165\u8fc7\u654f\u836f\u7269");
                        return;
                    }
                }

                String operationSelect = tvOperationInfo.getText().toString();
                if (TextUtils.isEmpty(operationSelect)) {
                    ToastUtil.showShort(context, "\u8bf7\u9009\u62e9\u662f\u5426\u6709\u624b\u672f\u53f2");
                    return;
                }
                // Compares the shown operation text with the second option literal used by the
                // picker.
                if (TextUtils.equals("\u6709", operationSelect)) {
                    String selectedDate = tvOperationDate.getText().toString();
                    if (TextUtils.isEmpty(selectedDate)) {
                        ToastUtil.showShort(context, "\u8bf7\u9009\u62e9\u624b\u672f\u65f6\u95f4");
                        return;
                    }
                    if (TextUtils.isEmpty(selectOperationMode)) {
                        ToastUtil.showShort(context, "\u8bf7\u9009\u62e9\u624b\u672f\u65b9\u5f0f");
                        return;
                    }
                    // With an operation, saving waits for the confirm dialog, which shows the
                    // date; without one, data is submitted at once.
                    alertConfirmDialog(selectedDate);
                } else {
                    handlerSubmitData();
                }


            }
        });

        // An existing archive shows the files row and fetches fresh detail, which fills the form
        // when it arrives.
        if (mArchiveModel != null) {
            llDocs.setVisibility(View.VISIBLE);
            getData(mArchiveModel.id);
        } else {
            llDocs.setVisibility(View.GONE);
        }
    }

    /**
     * Option names are built in the same order as mLabelModels, so the picked index maps straight
     * to the label whose id is stored.
     */
    private void showSelectLabelView() {
        if (selectOperationModeView == null) {
            final List<String> data = new ArrayList<>();
            for (LabelModel model : mLabelModels) {
                data.add(model.name);
            }
            selectOperationModeView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    selectOperationMode = mLabelModels.get(options1).id;
                    tvOperationMode.setText(data.get(options1));
                }
            }).setTitleText("\u8bf7\u9009\u62e9").build();
            selectOperationModeView.setPicker(data);
        }
        selectOperationModeView.show();

    }

    /**
     * Hides the keyboard for the tapped view's window before a picker opens.
     */
    private void hideSoftInput(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void alertConfirmDialog(String dateStr) {
        new ConfirmOperationDialog(this, dateStr).setListener(new ConfirmOperationDialog.OnSureListener() {
            @Override
            public void onSure() {
                handlerSubmitData();
            }
        }).show();
    }

    @Override
    protected void updateUI() {
        setViewEnable(true);
    }


    /**
     * IsSubmit is set before uploading so checkAllFinish knows to send once the last upload is
     * done; with no photos the form is sent at once.
     */
    private void handlerSubmitData() {
        IsSubmit = true;
        if (mSelectPath.size() > 0) {
            uploadImage();
        } else {
            sendComment();
        }
    }

    /**
     * The operation rows are not toggled here; canEditOperation governs them.
     */
    private void setViewEnable(boolean isEnable) {
        tvPatientName.setEnabled(isEnable);
        tvPatientCardno.setEnabled(isEnable);
        layoutAffect.setEnabled(isEnable);
        etCurrentMedic.setEnabled(isEnable);
        etCurrentDetail.setEnabled(isEnable);
        picsBQAdapter.setShowDelete(isEnable);
        picsBQAdapter.notifyDataSetChanged();
    }

    // the operation can no longer be changed once an archive has an operation date
    private boolean canEditOperation() {
        // Example: a new archive, or one whose operationDate is empty, is editable; an archive
        // with any operation date is not.
        return mArchiveModel == null || TextUtils.isEmpty(mArchiveModel.operationDate);
    }

    /**
     * Fills the form from the fetched archive; does nothing when there is none.
     */
    private void initViewData() {
        if (mArchiveModel == null) return;

        // Keeps the stored label id, so resubmitting without picking again keeps the mode and
        // passes the submit check.
        selectOperationMode = mArchiveModel.diseaseLabel;
        String tmpDate = mArchiveModel.operationDate;
        if (TextUtils.isEmpty(tmpDate)) {
            tvOperationInfo.setText("\u65e0");
        } else {
            tvOperationInfo.setText("\u6709");
            layoutOperationDate.setVisibility(View.VISIBLE);
            layoutOperationMode.setVisibility(View.VISIBLE);
            // Converts the server date to year-month-day text, the same form the date picker
            // writes.
            tvOperationDate.setText(DatesUtil.dateTime2String(tmpDate, DatesUtil.DateStyle.YYYY_MM_DD));
        }

        tvPatientName.setText(mArchiveModel.realName);
        tvPatientCardno.setText(mArchiveModel.idCard);
        tvOperationMode.setText(mArchiveModel.diseaseLabelStr);
        etCurrentDetail.setText(mArchiveModel.medicalHistory);
        layoutAffectContent.setVisibility(View.VISIBLE);
        // isAllergies 1 maps to tag 1 with the drug text; any other value maps to tag 0 with the
        // drug field cleared and hidden.
        if (1 == mArchiveModel.isAllergies) {
            tvAffectInfo.setText("\u6709");
            tvAffectInfo.setTag(1);
            etCurrentMedic.setText(mArchiveModel.allergies);
            layoutAffectContent.setVisibility(View.VISIBLE);
        } else {
            tvAffectInfo.setText("\u65e0");
            tvAffectInfo.setTag(0);
            etCurrentMedic.setText("");
            layoutAffectContent.setVisibility(View.GONE);
        }
        // Shows the archive's file count followed by a suffix.
        tvSeeDocs.setText(mArchiveModel.archivesFileNums + "\u4e2a");
        List<String> photos = mArchiveModel.getPhotos();
        // Server photos are urls; when present, both lists are rebuilt from them with the add cell
        // last, otherwise both lists stay as they were.
        if (photos != null && !photos.isEmpty()) {
            mSelectPath.clear();
            for (String path : photos) {
                mSelectPath.add(path);
            }
            datasList.clear();
            if (mSelectPath != null && mSelectPath.size() > 0) {
                for (int idx = 0; idx < mSelectPath.size(); idx++) {
                    HashMap<String, String> item = new HashMap<>();
                    item.put("url", mSelectPath.get(idx));
                    datasList.add(item);
                }
            }
            datasList.add(null);
            picsBQAdapter.setNewData(datasList);
            picsBQAdapter.notifyDataSetChanged();
        }
        picsBQAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the archive detail; a successful BaseRes replaces mArchiveModel and refills the
     * form, a failed one shows its message, and a parse error shows error_msg1.
     */
    public void getData(final String archiveId) {
        HttpInterface hi = new HttpInterface(this);
        hi.getPatientDetail(archiveId, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    Type type = new TypeToken<BaseRes<ArchiveModel>>() {
                    }.getType();
                    // BaseRes is used raw here, so data is cast to ArchiveModel.
                    BaseRes res = GsonConvert.fromJson(response.toString(), type);
                    if (res != null && res.isSuccess()) {
                        mArchiveModel = (ArchiveModel) res.data;
                        initViewData();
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
     * Asks for confirmation in a custom dialog; on confirm, an existing archive is deleted on the
     * server, otherwise the screen just closes since nothing was saved.
     */
    public void removerData() {
        View view = View.inflate(context, R.layout.dialog_custom, null);
        TextView message = (TextView) view.findViewById(R.id.text_dialog);
        message.setText("\u786e\u5b9a\u5220\u9664\uff1f");
        final Dialog builder = new AlertDialog.Builder(context, R.style.NoteDialog).setCancelable(true).create();
        builder.show();
        // The layout is set on the dialog window after show(), replacing the default alert
        // content.
        builder.getWindow().setContentView(view);
        (view.findViewById(R.id.cancle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        (view.findViewById(R.id.sure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
                if (mArchiveModel != null) {
                    removeInfo(mArchiveModel.id);
                } else {
                    ToastUtil.showShort(context, "\u5220\u9664\u6210\u529f");
                    finish();
                }
            }
        });
    }

    /**
     * Deletes the archive on the server; on success it returns RESULT_REMOVE with the id and
     * closes, otherwise it shows the error and stays.
     */
    public void removeInfo(final String id) {
        HttpInterface hi = new HttpInterface(context);
        hi.doRemovePatient(id, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    Type type = new TypeToken<BaseRes<Boolean>>() {
                    }.getType();
                    BaseRes res = GsonConvert.fromJson(response.toString(), type);
                    if (res != null && res.isSuccess()) {
                        ToastUtil.showShort(context, "\u5220\u9664\u6210\u529f");
                        Intent intent = new Intent();
                        if (mArchiveModel != null)
                            intent.putExtra("id", mArchiveModel.id);
                        setResult(RESULT_REMOVE, intent);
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

    /**
     * Sends the form once every selected image has an uploaded url.
     */
    public void checkAllFinish() {
        // Locks on mSelectPath, the list this loop walks.
        synchronized (mSelectPath) {
            // With no photos nothing happens here; handlerSubmitData sends directly in that case.
            if (mSelectPath.size() > 0) {
                for (String k : mSelectPath) {
                    if (!tmpImgMap.containsKey(k) || TextUtils.isEmpty(tmpImgMap.get(k))) {
                        return;
                    }
                    System.out.println("local:" + k + "\nonline:" + tmpImgMap.get(k));
                }
                // Sends only when a submit is pending; an upload started right after picking
                // images just closes the progress dialog.
                if (IsSubmit) {
                    IsSubmit = false;
                    sendComment();
                } else {
                    OkHttpClientManager.getInstance().dismissDialog();
                }
            }
        }
    }

    /**
     * Saves a new archive or updates the current one.
     */
    public void sendComment() {
        IsSubmit = false; // the submit ends here, sent, refused or failed
        // Joins uploaded urls in mSelectPath order; e.g. u1 and u2 give "u1,u2," and the trailing
        // comma is cut to give "u1,u2".
        String photoUrl = "";
        if (mSelectPath.size() > 0) {
            for (String s : mSelectPath) {
                photoUrl = photoUrl + tmpImgMap.get(s) + ",";
            }
            if (photoUrl.endsWith(",")) {
                photoUrl = photoUrl.substring(0, photoUrl.length() - 1);
            }
            System.out.println("online_result:" + photoUrl);
        }
        // LinkedHashMap keeps the parameters in insertion order.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("realName", tvPatientName.getText().toString().trim());
        params.put("idCard", tvPatientCardno.getText().toString().trim());
        // The tag's toString gives "0" or "1".
        params.put("isAllergies", tvAffectInfo.getTag().toString());
        if (!TextUtils.isEmpty(selectOperationMode)){
            params.put("diseaseLabel", String.valueOf(selectOperationMode));
        }

        // Operation fields are sent only while editable, so an archive that already has an
        // operation date keeps it on update.
        if (canEditOperation()) {
            if (TextUtils.equals("\u6709", tvOperationInfo.getText().toString())) {
                params.put("operationStatus", "1");
                // The date text is converted to a long and sent as its decimal string.
                params.put("operationDate", "" + DatesUtil.string2Long(tvOperationDate.getText().toString()));
            } else {
                params.put("operationStatus", "0");
            }
        }
        // Allergy text is sent only for tag "1"; otherwise an empty string is sent.
        if ("1".equals(tvAffectInfo.getTag().toString())) {
            params.put("allergies", etCurrentMedic.getText().toString().trim());
        } else {
            params.put("allergies", "");
        }

        params.put("medicalHistory", etCurrentDetail.getText().toString().trim());
        params.put("conditionPhoto", photoUrl);
        params.put("userId", UserLiveData.getInstance().getUserId());
        HttpInterface hi = new HttpInterface(context);
        // No archive means create; otherwise the archive id is added and the call is an update.
        if (mArchiveModel == null) {
            hi.doSavePatient(params, new ResultListener());
        } else {
            params.put("id", mArchiveModel.id);
            hi.doUpdatePatient(params, new ResultListener());
        }
    }

    /**
     * Handles both save and update replies as BaseRes<Boolean>: success returns RESULT_OK and
     * closes, while errors show a toast and leave the form open for another try.
     */
    class ResultListener implements OkHttpClientManager.ResultCallbackListener {

        @Override
        public void onError(Request request, Exception e) {

            ToastUtil.showShort(context, getString(R.string.error_msg2));
        }

        @Override
        public void onResponse(Object response) {
            try {
                Type type = new TypeToken<BaseRes<Boolean>>() {
                }.getType();
                BaseRes res = GsonConvert.fromJson(response.toString(), type);
                if (res != null && res.isSuccess()) {
                    ToastUtil.showShort(context, "\u63d0\u4ea4\u6210\u529f");
                    setResult(RESULT_OK);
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
    }

    /**
     * Loads the operation mode labels and then shows the picker.
     */
    private void asyncDiseaseLabel() {
        // The progress dialog shown here is dismissed on error and after every response.
        OkHttpClientManager.getInstance().showDialog(this);
        HttpRequestManager.getDiseaseLabel(new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
                OkHttpClientManager.getInstance().dismissDialog();
            }

            @Override
            public void onResponse(Object response) {
                try {
                    Type type = new TypeToken<BaseRes<List<LabelModel>>>() {
                    }.getType();
                    BaseRes<List<LabelModel>> res = GsonConvert.fromJson(response.toString(), type);
                    // Any parse failure, including no result, is caught and reported with
                    // error_msg1.
                    if (res.isSuccess()) {
                        mLabelModels = res.data;
                        // With null data the picker stays closed and mLabelModels stays null, so
                        // the next tap asks again.
                        if (mLabelModels != null) {
                            showSelectLabelView();
                        }
                    } else {
                        ToastUtil.showShort(context, res.getErrorMessage());
                    }
                } catch (Exception e) {
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
                OkHttpClientManager.getInstance().dismissDialog();
            }
        });
    }

    /**
     * Uploads local photos that have no url yet and records the returned urls in tmpImgMap; it
     * ends in checkAllFinish, directly or through the upload reply.
     */
    public void uploadImage() {
        if (mSelectPath.size() > 0) {
            for (String o : mSelectPath) {
                // Remote urls map to themselves, and local paths get an empty value unless a url
                // is already recorded, so uploaded files are not sent twice.
                if (o.startsWith("http")) {
                    tmpImgMap.put(o, o);
                } else {
                    String existsKey = tmpImgMap.get(o);
                    if (TextUtils.isEmpty(existsKey) || !existsKey.startsWith("http")) {
                        tmpImgMap.put(o, "");
                    }
                }
            }
            OkHttpClientManager.getInstance().showDialog(context, "\u6b63\u5728\u4fdd\u5b58\u56fe\u7247\u2026");
            // local files that have not been uploaded yet
            Map<String, File> imagesMap = new HashMap<>();
            Set<Map.Entry<String, String>> entries = tmpImgMap.entrySet();
            for (Map.Entry<String, String> tmpImgItem : entries) {
                String key = tmpImgItem.getKey();
                String value = tmpImgItem.getValue();
                // Picks local keys that still lack an http url.
                if (!key.startsWith("http")) {
                    if (TextUtils.isEmpty(value) || !value.startsWith("http")) {
                        File file = new File(key);
                        // Paths that are not regular files are not uploaded and keep an empty url,
                        // so checkAllFinish returns early while they remain.
                        if (file.isFile()) {
                            imagesMap.put(key, file);
                        }
                    }
                }
            }
            // Nothing to upload: the dialog is closed and checkAllFinish sends the form if a
            // submit is pending.
            if (imagesMap.isEmpty()) {
                OkHttpClientManager.getInstance().dismissDialog();
                checkAllFinish();
            } else {
                // values() and keySet() of the same HashMap iterate in the same order, so
                // keyArray[i] is the path of uploadFiles[i].
                File[] uploadFiles = new File[imagesMap.size()];
                String[] keyArray = new String[imagesMap.size()];
                HttpInterface hi = new HttpInterface(context);
                hi.uploadImgsNoScale(imagesMap.values().toArray(uploadFiles),
                        imagesMap.keySet().toArray(keyArray), null, new
                                OkHttpClientManager.ResultCallbackListener() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        // On a network error the dialog is closed and IsSubmit
                                        // keeps its value.
                                        OkHttpClientManager.getInstance().dismissDialog();
                                        ToastUtil.showLong(context, getString(R.string.error_msg2));
                                    }

                                    @Override
                                    public void onResponse(Object response) {
                                        try {
                                            Type type = new TypeToken<BaseRes<String>>() {
                                            }.getType();
                                            BaseRes<String> res = GsonConvert.fromJson(response.toString(), type);
                                            if (res != null && res.isSuccess()) {
                                                if (!TextUtils.isEmpty(res.data)) {
                                                    // urls come back comma separated, in upload order
                                                    String[] imgUrls = res.data.split(",");
                                                    if (imgUrls != null) {
                                                        for (int i = 0; i < imgUrls.length; i++) {
                                                            // Example: keys [p1, p2] with data "u1,u2" record p1
                                                            // to u1 and p2 to u2.
                                                            tmpImgMap.put(keyArray[i], imgUrls[i]);
                                                        }
                                                    }
                                                    // When res.data is empty, nothing is marked uploaded
                                                    // and checkAllFinish is not called; the progress
                                                    // dialog is already closed by OkHttpClientManager.
                                                    checkAllFinish();
                                                }
                                            } else if (res != null) {
                                                ToastUtil.showLong(context, res.getErrorMessage());
                                            } else {
                                                ToastUtil.showLong(context, getString(R.string.error_msg0));
                                            }

                                        } catch (Exception e) {
                                            // A parse failure only closes the progress dialog.
                                            e.printStackTrace();
                                            OkHttpClientManager.getInstance().dismissDialog();
                                        }

                                    }
                                });
            }
        }

    }

    /**
     * Opens the selector for up to 9 images in multi mode when both permissions are held;
     * otherwise it shows the explanation dialog and requests both.
     */
    private void pickImage() {
        String perms[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(context, perms)) {
            MultiImageSelector selector = MultiImageSelector.create(this, REQUEST_IMAGE);
            selector.count(9);
            selector.multi();
            selector.showSelectDialog();
        } else {
            showPermissionDialog();
            EasyPermissions.requestPermissions(this, "\u5e94\u7528\u9700\u8981\u6587\u4ef6\u8bfb\u5199\u548c\u7167\u76f8\u673a\u6743\u9650\uff0c\u8bf7\u6388\u6743", REQUEST_PERMISSION_STORAGE_READ_WRITE_CAMERA, perms);
        }
    }

    private void showPermissionDialog() {
        // Shown only when RequestPermissionDialog.isShow(0) allows, reusing the instance once
        // created.
        if (RequestPermissionDialog.isShow(0)) {
            if (requestPermissionDialog == null) {
                requestPermissionDialog = new RequestPermissionDialog(this, 0);
            }
            requestPermissionDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        if (requestPermissionDialog != null) {
            requestPermissionDialog.dismiss();
        }
        // The picker reopens only when this callback reports both permissions granted.
        if (list.size() == 2) {
            pickImage();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        if (requestPermissionDialog != null) {
            requestPermissionDialog.dismiss();
        }
        Toast.makeText(this, "\u5e94\u7528\u9700\u8981\u6587\u4ef6\u8bfb\u5199\u548c\u7167\u76f8\u673a\u6743\u9650\uff0c\u8bf7\u6388\u6743", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed image selection is handled here.
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE) {
            ArrayList<String> list = data.getStringArrayListExtra("select_result");
            // The add cell is removed before new photos are appended to both lists in the same
            // order, then added back so it stays last.
            datasList.remove(null);
            if (list != null && list.size() > 0) {
                mSelectPath.addAll(list);
                for (int idx = 0; idx < list.size(); idx++) {
                    HashMap<String, String> item = new HashMap<>();
                    item.put("url", list.get(idx));
                    datasList.add(item);
                }
            }
            datasList.add(null);
            picsBQAdapter.setNewData(datasList);
            picsBQAdapter.notifyDataSetChanged();
            // Uploads start right away; IsSubmit is false here unless a submit is pending, so
            // checkAllFinish usually only closes the dialog when done.
            uploadImage();
        }
    }
}
