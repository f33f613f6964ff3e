/*
 * Shows the details of one consultation order, fetched by the order number that the launching
 * Intent passes under "orderNo". init stores that number and wires the back button and the archive
 * row, and updateUI relies on it having done so: an empty number closes the screen, otherwise
 * getDetail requests the order. A successful response is parsed into BaseRes<OrderModel>, kept in
 * dataMap and drawn by showData into the title, the three text fields and the photo count. dataMap
 * is the state the click handlers share: the archive row opens PatientDocShowActivity only once it
 * is set, and the photo count opens the image pager with the parsed URL list.
 */
package bf.medical.vclient.functions;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.bean.OrderModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.util.DatesUtil;
import bf.medical.vclient.util.GsonConvert;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.photoview.ex.ImagePagerActivity;

import okhttp3.Request;

public class PatientDocOrderActivity extends BaseExActivity {

    @BindView(R.id.iv_back)
    public ImageView ivBack;

    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.view_title)
    View layoutTitle;

    @BindView(R.id.et_current_like)
    TextView etCurrentLike;
    @BindView(R.id.et_current_medic)
    TextView etCurrentMedic;
    @BindView(R.id.et_current_problem)
    TextView etCurrentProblem;
    @BindView(R.id.tv_picnum)
    TextView tvPicnum;
    @BindView(R.id.iv_pic_arrow)
    ImageView ivPicArrow;
    @BindView(R.id.rl_archive)
    RelativeLayout archiveLayout;

    /**
     * Null until a successful response arrives; showData and the archive click handler both check
     * it before use.
     */
    private OrderModel dataMap;

    /**
     * Missing or empty makes updateUI close the screen without any request.
     */
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitleHolder(View parentView) {
        // Starts blank; showData replaces it with the patient's name, sex and age once the order
        // is loaded.
        tvTitle.setText("");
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
        orderNo = getIntent().getStringExtra("orderNo");
        initTitleHolder(layoutTitle);
        archiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before the response arrives, or after a failed request, do nothing.
                if (dataMap != null) {
                    Intent intent2 = new Intent(PatientDocOrderActivity.this, PatientDocShowActivity.class);
                    // The archive screen reads this id as a String from the "model" extra, so the
                    // key and the type must match there.
                    intent2.putExtra("model", String.valueOf(dataMap.archivesId));
                    startActivity(intent2);
                }
            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_patientdoc_order;
    }

    @Override
    protected void updateUI() {
        // TextUtils.isEmpty is true for both null and "", so a missing extra and an empty one both
        // finish the activity.
        if (TextUtils.isEmpty(orderNo)) {
            finish();
        } else {
            getDetail();
        }
    }

    public void showData() {
        if (dataMap == null) {
            return;
        }
        try {
            StringBuilder sbTitle = new StringBuilder();
            // The title is the name followed by space-separated parts, for example sex "1" and an
            // age of 30 give the name, then " 女", then " 30岁"; a sex other than "0" or "1" adds
            // nothing.
            sbTitle.append(dataMap.realName);
            if (!TextUtils.isEmpty(dataMap.sex)) {
                if (TextUtils.equals("0", dataMap.sex)) {
                    sbTitle.append(" 男");
                } else if (TextUtils.equals("1", dataMap.sex)) {
                    sbTitle.append(" 女");
                }
            }
            String birthday = dataMap.birthday;
            // A birthday of "0" is treated like a missing one, so no age part is appended.
            if (!TextUtils.isEmpty(birthday)
                    && !TextUtils.equals(birthday, "0")) {
                sbTitle.append(" ");
                sbTitle.append(DatesUtil.calculationAge(birthday) + "岁");
            }
            tvTitle.setText(sbTitle.toString());//设置标题

            etCurrentLike.setText(dataMap.currentSymptoms);
            etCurrentMedic.setText(dataMap.medicationSituation);
            etCurrentProblem.setText(dataMap.consultationQuestion);

            String conditionPhoto = dataMap.conditionPhoto;
            String[] photos = null;
            if (!TextUtils.isEmpty(conditionPhoto)) {
                // Doubled commas are collapsed before splitting, so "a,,b" becomes "a,b" and
                // yields two URLs and the label "2张"; String.split also drops trailing empty
                // entries, so "a,b," still yields two.
                conditionPhoto = conditionPhoto.replaceAll(",,", ",");
                photos = conditionPhoto.split(",");
            }
            // With photos the count is shown in the highlight colour with the arrow visible;
            // without them it reads "无" in grey and the arrow is removed from the layout.
            if (photos != null && photos.length > 0) {
                tvPicnum.setText(photos.length + "张");
                tvPicnum.setTextColor(getResources().getColor(R.color.bluesky));
                ivPicArrow.setVisibility(View.VISIBLE);
            } else {
                tvPicnum.setText("无");
                tvPicnum.setTextColor(getResources().getColor(R.color.darkg2rey));
                ivPicArrow.setVisibility(View.GONE);
            }
            // photos is reassigned above, so it is copied into a final local that the anonymous
            // listener can capture.
            final String[] finalPhotos = photos;
            tvPicnum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalPhotos != null && finalPhotos.length > 0) {
                        Intent intent = new Intent();
                        intent.setClass(context, ImagePagerActivity.class);
                        // The pager always opens on the first photo of the list.
                        intent.putExtra("image_index", 0);
                        intent.putExtra("image_urls", finalPhotos);
                        startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    public void getDetail() {
        HttpInterface httpInterface = new HttpInterface(context);
        httpInterface.getOrderDetail(orderNo, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request paramRequest, Exception paramException) {

                // Transport failures show error_msg2, a null parse result error_msg0, a
                // server-side failure the server's message, and a parse exception error_msg1.
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    final BaseRes<OrderModel> res = GsonConvert.fromJson(response.toString(),
                            new TypeToken<BaseRes<OrderModel>>() {
                            }.getType());
                    // Only a non-null, successful response replaces dataMap and redraws; every
                    // other outcome leaves the screen as it was and shows a toast.
                    if (res != null && res.isSuccess()) {
                        dataMap = res.data;
                        showData();
                    } else {
                        if (res != null) {
                            ToastUtil.showShort(context, res.getErrorMessage());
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
