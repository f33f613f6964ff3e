/*
 * Shows a patient archive read-only, identified by the id passed under "model" by
 * PatientDocOrderActivity. init reads the id, sets default labels, wires the documents row to
 * FileOnlineListActivity and builds the photo grid; updateUI then disables the editable views and
 * asks getData for the archive. On success the parsed ArchiveModel is stored in mArchiveModel and
 * initViewData writes it into the views. datasList is shared by the grid adapter and the item
 * click handler: initViewData appends one map per photo URL, and a tap turns the whole list into
 * the pager's URL array. setViewEnable uses picsBQAdapter, so initRecyclerView must have run
 * before updateUI.
 */
package bf.medical.vclient.functions;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.PicItemBQAdapter;
import bf.medical.vclient.bean.ArchiveModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.util.DatesUtil;
import bf.medical.vclient.util.GsonConvert;
import bf.util.widget.RVGridLayoutManager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.photoview.ex.ImagePagerActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class PatientDocShowActivity extends BaseExActivity {
    @BindView(R.id.iv_back)
    public ImageView ivBack;

    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.view_title)
    View layoutTitle;

    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_patient_cardno)
    TextView tvPatientCardno;
    @BindView(R.id.tv_patient_sex)
    TextView tvPatientSex;
    @BindView(R.id.tv_patient_age)
    TextView tvPatientAge;
    @BindView(R.id.tv_affect_info)
    TextView tvAffectInfo;
    @BindView(R.id.et_current_medic)
    TextView etCurrentMedic;
    @BindView(R.id.tv_pic_num)
    TextView tvPicNum;
    @BindView(R.id.ry_pics)
    RecyclerView ryPics;
    @BindView(R.id.layout_operation_mode)
    LinearLayout layoutOperationMode;
    @BindView(R.id.layout_operation_date)
    LinearLayout layoutOperationDate;
    @BindView(R.id.tv_operation_info)
    TextView tvOperationInfo;
    @BindView(R.id.tv_operation_mode)
    TextView tvOperationMode;
    @BindView(R.id.tv_operation_date)
    TextView tvOperationDate;
    @BindView(R.id.tv_docs_see)
    TextView tvSeeDocs;
    @BindView(R.id.ll_docs)
    LinearLayout llDocs;
    @BindView(R.id.et_current_detail)
    TextView etCurrentDetail;
    @BindView(R.id.tv_photo_tip)
    TextView tvPhotoTip;

    @BindView(R.id.iv_doc_arr)
    ImageView ivDocArr;

    @BindView(R.id.layout_affect)
    LinearLayout layoutAffect;
    @BindView(R.id.layout_sex)
    LinearLayout layoutSex;
    @BindView(R.id.layout_age)
    LinearLayout layoutAge;
    @BindView(R.id.layout_affect_content)
    LinearLayout layoutAffectContent;

    /**
     * Used both for the detail request and as the "archivesId" extra for the document list.
     */
    private String archiveId;
    private ArchiveModel mArchiveModel;
    /**
     * Each map holds one photo URL under the key "url"; this same list instance is what the
     * adapter displays.
     */
    private ArrayList<HashMap<String, String>> datasList = new ArrayList<>();
    private PicItemBQAdapter picsBQAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitleHolder(View parentView) {
        tvTitle.setText("档案详情");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        parentView.setBackgroundResource(R.drawable.shape_bg_bottom_line);
    }

    @Override
    protected void init() {
        archiveId = getIntent().getStringExtra("model");
        initTitleHolder(layoutTitle);
        tvPhotoTip.setText(Html.fromHtml(getResources().getString(R.string.tips_photo_html)));
        // The tag mirrors the allergy state, 0 for none and 1 for present, and initViewData
        // updates it together with the text.
        tvAffectInfo.setTag(0);
        tvAffectInfo.setText("无");
        layoutAffectContent.setVisibility(View.GONE);
        llDocs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientDocShowActivity.this, FileOnlineListActivity.class);
                intent.putExtra("archivesId", archiveId);
                startActivity(intent);
            }
        });
        initRecyclerView();
        layoutAffectContent.setVisibility(View.GONE);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_patientdoc_show;
    }

    private void initRecyclerView() {
        // A three-column grid; nested scrolling is turned off so the grid does not scroll on its
        // own inside the page.
        ryPics.setLayoutManager(new RVGridLayoutManager(context, 3));
        ryPics.setHasFixedSize(true);
        ryPics.setNestedScrollingEnabled(false);
        picsBQAdapter = new PicItemBQAdapter(datasList);
        picsBQAdapter.bindToRecyclerView(ryPics);
        picsBQAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The pager gets every URL in list order plus the tapped position, so tapping the
                // third of five photos opens index 2 of a five-image array and the user can swipe
                // to the rest.
                if (datasList.get(position) != null) {
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    String[] files = new String[datasList.size()];
                    for (int i = 0; i < datasList.size(); i++) {
                        files[i] = datasList.get(i).get("url");
                    }
                    intent.putExtra("image_urls", files);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        });
        ryPics.setAdapter(picsBQAdapter);
    }

    @Override
    protected void updateUI() {
        // Disabling the fields before the request keeps the screen read-only from the start, and
        // the grid is redrawn without delete controls.
        setViewEnable(false);
        getData(archiveId);
    }

    private void setViewEnable(boolean b) {
        tvPatientName.setEnabled(b);
        tvPatientCardno.setEnabled(b);
        layoutSex.setEnabled(b);
        layoutAge.setEnabled(b);
        layoutAffect.setEnabled(b);
        etCurrentMedic.setEnabled(b);
        etCurrentDetail.setEnabled(b);
        picsBQAdapter.setShowDelete(b);
        picsBQAdapter.notifyDataSetChanged();
    }

    private void initViewData(ArchiveModel info) {
        if (info == null) {
            return;
        }
        tvPatientName.setText(info.realName);
        tvPatientCardno.setText(info.idCard);

        // 0 shows male and 1 female, with the number stored as the tag; any other value leaves the
        // text and tag unchanged.
        if (info.sex == 0) {
            tvPatientSex.setText("男");
            tvPatientSex.setTag(0);
        } else if (1 == info.sex) {
            tvPatientSex.setText("女");
            tvPatientSex.setTag(1);
        }
        String operStartTime = info.operationDate;
        // A non-empty operation date sets "有", formats the date as year-month-day and reveals the
        // date and mode rows; otherwise only "无" is set and those rows keep their layout
        // visibility.
        if (!TextUtils.isEmpty(operStartTime)) {
            tvOperationInfo.setText("有");
            layoutOperationDate.setVisibility(View.VISIBLE);
            tvOperationDate.setText(DatesUtil.dateTime2String(operStartTime, DatesUtil.DateStyle.YYYY_MM_DD));
            layoutOperationMode.setVisibility(View.VISIBLE);
            tvOperationMode.setText(mArchiveModel.diseaseLabelStr);
        } else {
            tvOperationInfo.setText("无");
        }
        // birthday is a millisecond timestamp, so 0 or a negative value counts as unknown and
        // clears the text and tag; the date itself is shown, not an age, and the Date object is
        // kept as the tag.
        if (info.birthday > 0) {
            try {
                Date age = new Date(info.birthday);
                tvPatientAge.setText(DatesUtil.date2String(age, DatesUtil.DateStyle.YYYY_MM_DD));
                tvPatientAge.setTag(age);
            } catch (Exception e) {

            }
        } else {
            tvPatientAge.setText("");
            tvPatientAge.setTag(null);
        }
        etCurrentDetail.setText(info.medicalHistory);
        // 1 shows the allergy text and its panel, 0 clears the text and hides the panel; any other
        // value keeps the defaults set in init.
        if (1 == info.isAllergies) {
            tvAffectInfo.setText("有");
            tvAffectInfo.setTag(1);
            etCurrentMedic.setText(info.allergies);
            layoutAffectContent.setVisibility(View.VISIBLE);
        } else if (info.isAllergies == 0) {
            tvAffectInfo.setText("无");
            tvAffectInfo.setTag(0);
            etCurrentMedic.setText("");
            layoutAffectContent.setVisibility(View.GONE);
        }
        // The document count is shown with the "个" suffix and comes straight from the model.
        tvSeeDocs.setText(info.archivesFileNums + "个");
        List<String> photoUrls = info.getPhotos();
        // With at least one URL the photos fill the grid and the empty-photo label is hidden; with
        // none the label is shown and the grid is left as it was.
        if (photoUrls != null && !photoUrls.isEmpty()) {
            for (String photoUrl : photoUrls) {
                HashMap<String, String> map = new HashMap<>();
                map.put("url", photoUrl);
                datasList.add(map);
            }
            picsBQAdapter.setNewData(datasList);
            tvPicNum.setVisibility(View.GONE);
        } else {
            tvPicNum.setVisibility(View.VISIBLE);
        }
        picsBQAdapter.notifyDataSetChanged();
    }

    public void getData(String id) {
        // Errors follow the same split as the order screen: transport error_msg2, null result
        // error_msg0, server failure its errorMessage field, parse exception error_msg1.
        HttpInterface httpInterface = new HttpInterface(this);
        httpInterface.getPatientDetail(id, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request paramRequest, Exception paramException) {

                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    final BaseRes<ArchiveModel> res = GsonConvert.fromJson(response.toString(),
                            new TypeToken<BaseRes<ArchiveModel>>() {
                            }.getType());
                    if (res != null && res.isSuccess()) {
                        mArchiveModel = res.data;
                        initViewData(mArchiveModel);
                    } else {
                        if (res != null) {
                            ToastUtil.showShort(context, res.errorMessage);
                        } else {
                            ToastUtil.showShort(context, getString(R.string.error_msg0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }
            }
        });
    }
}
