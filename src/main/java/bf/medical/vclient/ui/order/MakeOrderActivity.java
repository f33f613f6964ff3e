/*
 * Collects a patient's condition details for an order with one doctor and submits it. The patient
 * archive and the coupon are picked in other screens and come back through onActivityResult;
 * photos come from the image selector. Submitting first validates the fields, then loops through
 * checkImageIsFinish: local photos are compressed, uploaded and swapped for their returned URLs,
 * and the list is checked again until only URLs remain, when sendComment posts the order. The
 * adapter's photo list and compressList carry state along that path, and IsUploading keeps a
 * second order request from starting while one is pending.
 */
package bf.medical.vclient.ui.order;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.ImageSelectAdapter;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.ArchiveModel;
import bf.medical.vclient.bean.CouponModel;
import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.bean.OrderModel;
import bf.medical.vclient.common.CouponType;
import bf.medical.vclient.common.OrderType;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.HttpRequestManager;
import bf.medical.vclient.fun.event.EventManager;
import bf.medical.vclient.functions.PatientDocListActivity;
import bf.medical.vclient.ui.my.CouponSelectActivity;
import com.zenlevio.toolslib.utils.FileUtils;
import bf.medical.vclient.util.GsonConvert;
import bf.medical.vclient.util.NoDoubleClickUtils;
import bf.medical.vclient.util.Utils;
import bf.medical.vclient.widget.itemdecoration.GridSpacingItemDecoration;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.DensityUtils;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.multi_image_selector.MultiImageSelector;
import com.photoview.ex.ImagePagerActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * 填写订单
 */
public class MakeOrderActivity extends BaseExActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code for the multi-image selector. The patient archive (19) and the coupon (32) use
     * literal request codes in initListener and onActivityResult.
     */
    private static final int REQUEST_IMAGE = 3;
    /**
     * Passed to EasyPermissions when pickImage requests camera and storage together.
     */
    protected static final int REQUEST_PERMISSION_STORAGE_READ_WRITE_CAMERA = 100;

    /**
     * Doctor the order is for, read from the "model" extra. init closes the screen when it is
     * absent, so later code reads it without a null check.
     */
    private DoctorModel dataMap;
    @BindView(R.id.view_title)
    View layoutTitle;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.layout_time)
    LinearLayout layoutTime;
    @BindView(R.id.layout_info)
    LinearLayout layoutInfo;
    @BindView(R.id.tv_patient_info)
    TextView tvPatientInfo;
    @BindView(R.id.ry_pics)
    RecyclerView ryPics;
    @BindView(R.id.tv_photo_tip)
    TextView tvPhotoTip;
    @BindView(R.id.et_current_like)
    EditText etCurrentLike;
    @BindView(R.id.et_current_medic)
    EditText etCurrentMedic;
    @BindView(R.id.et_current_problem)
    EditText etCurrentProblem;
    @BindView(R.id.tv_patient_time)
    EditText tvPatientTime;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    private ImageSelectAdapter mImageSelectAdapter;
    /**
     * Set while the order request is in flight and cleared in both of its callbacks, so a second
     * sendComment call during that time does nothing.
     */
    private boolean IsUploading = false;
    /**
     * Patient archive chosen through request 19; submitting and adding photos are refused while it
     * is null.
     */
    private ArchiveModel mArchiveModel;
    /**
     * Order type from the "type" extra, default 0. It decides whether the time field is shown and
     * required and whether the coupon row shows, and it is sent with both the order and the coupon
     * query.
     */
    private int orderType;

    @BindView(R.id.coupon_layout)
    RelativeLayout couponLayout;
    @BindView(R.id.tv_coupon_name)
    TextView tvCouponName;
    @BindView(R.id.tv_coupon_amount)
    TextView tvCouponAmount;

    /**
     * Coupon returned by the selector under request 32; its userCouponId is sent only when it is
     * non-null.
     */
    private CouponModel selectCoupon;
    /**
     * Optional order number from the "aiOrderNo" extra, added to the request only when non-empty.
     */
    private String aiOrderNo = null;

    @Override
    public void initTitleHolder(View holder) {
        tvTitle.setText("病情信息");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        holder.setBackgroundResource(R.drawable.shape_bg_bottom_line);
    }


    @Override
    protected int initLayoutId() {
        return R.layout.activity_makeorder;
    }

    @Override
    protected void init() {
        dataMap = (DoctorModel) getIntent().getSerializableExtra("model");
        orderType = getIntent().getIntExtra("type", 0);
        aiOrderNo = getIntent().getStringExtra("aiOrderNo");
        // Returning here leaves the views unset and the coupon query unsent when no doctor was
        // passed.
        if (dataMap == null) {
            finish();
            return;
        }
        initTitleHolder(layoutTitle);
        tvPhotoTip.setText(Html.fromHtml(getResources().getString(R.string.tips_order_photo_html)));
        // Only voice orders show the intended-time field, which matches the extra check made on
        // submit.
        if (OrderType.VOICE == orderType) {
            layoutTime.setVisibility(View.VISIBLE);
        } else {
            layoutTime.setVisibility(View.GONE);
        }

        // Drug orders hide the coupon row, so no coupon can be picked for them, though
        // handlerCouponUsedSize still runs.
        if (OrderType.DRUG == orderType) {
            couponLayout.setVisibility(View.GONE);
        } else {
            couponLayout.setVisibility(View.VISIBLE);
        }

        //获取患者描述
        String content = getIntent().getStringExtra("drugConsult");
        // Prefills the question field from the "drugConsult" extra; a missing extra leaves it
        // empty.
        etCurrentProblem.setText(content);

        initListener();
        initRecyclerView();
        handlerCouponUsedSize();
    }

    private void initListener() {

        // Opens the coupon picker for this doctor and order type; the chosen coupon comes back
        // under request code 32.
        couponLayout.setOnClickListener(v->{
            Intent intent = new Intent(MakeOrderActivity.this, CouponSelectActivity.class);
            intent.putExtra("doctorId", dataMap.userId);
            intent.putExtra("orderType", orderType);
            startActivityForResult(intent, 32);
        });
        // Opens the archive list in selection mode; the choice returns under request code 19.
        layoutInfo.setOnClickListener(v -> {
            Intent intent = new Intent(context, PatientDocListActivity.class);
            intent.putExtra("IsSelect", true);
            startActivityForResult(intent, 19);
        });
        tvSubmit.setOnClickListener(v -> {
            //防抖
            if (NoDoubleClickUtils.isDoubleClick(1500)){
                return;
            }
            // Checks run in screen order and stop at the first failure, so one tap shows one
            // toast. The patient must be chosen before any text is checked.
            if (mArchiveModel == null) {
                ToastUtil.showShort(context, "请输入选择问诊人");
                return;
            }
            if (TextUtils.isEmpty(etCurrentLike.getText().toString().trim())) {
                ToastUtil.showShort(context, "请输入目前症状");
                return;
            }
            if (TextUtils.isEmpty(etCurrentMedic.getText().toString().trim())) {
                ToastUtil.showShort(context, "请输入用药情况");
                return;
            }
            if (TextUtils.isEmpty(etCurrentProblem.getText().toString().trim())) {
                ToastUtil.showShort(context, "请输入要咨询的问题");
                return;
            }
            if (OrderType.VOICE == orderType && TextUtils.isEmpty(tvPatientTime.getText().toString().trim())) {
                ToastUtil.showShort(context, "请输入意向时间段");
                return;
            }

            // All fields passed; the photos now decide whether the order is sent at once or after
            // compression and upload.
            checkImageIsFinish();
        });
    }

    /**
     * Rebuilds compressList from every adapter entry that is a non-empty local path, skipping URLs
     * and the empty add tile. With no local paths the order is sent; otherwise compression starts.
     * The upload callback calls back here once paths are replaced by URLs, so the pass after a
     * full upload finds none and sends.
     */
    private void checkImageIsFinish() {
        compressList.clear();
        for (String s : mImageSelectAdapter.getData()) {
            if (!TextUtils.isEmpty(s) && !s.startsWith("http")) {
                compressList.add(new CompressData(s));
            }
        }

        if (compressList.isEmpty()) {
            sendComment();
        } else {
            compressImage();
        }
    }

    /**
     * Local photos of the current submission, rebuilt on each check. Its order is the order of the
     * upload and of the returned URLs.
     */
    private List<CompressData> compressList = new ArrayList<>();

    /**
     * 使用Luban第三方库进行图片的压缩
     */

    private void compressImage() {
        // Compressed copies go to a compress folder in the app cache, which is created on first
        // use.
        String basePath = getCacheDir() + "/compress";
        File baseDir = new File(basePath);
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }

        List<String> list = new ArrayList<>();
        for (CompressData data : compressList) {
            list.add(data.filePath);
        }
        showProgressDialog();
        // ignoreBy(200) leaves images under 200 KB uncompressed.
        Luban.with(this)
                .load(list)
                .ignoreBy(200)
                .setTargetDir(basePath)
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        for (CompressData data : compressList) {
                            if (TextUtils.equals(data.filePath, filePath)) {
                                return data.compressFileName;
                            }
                        }
                        return null;
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Each result is matched either by its generated name or by its original
                        // path; the path test covers a file handed back as it was. The count is
                        // then rebuilt over all entries: with three photos, the third success
                        // brings count to 3 and starts the upload.
                        int count = 0;
                        for (CompressData data : compressList) {
                            if (TextUtils.equals(data.compressFileName, file.getName())
                                    || TextUtils.equals(data.filePath, file.getAbsolutePath())) {
                                data.compressFilePath = file.getAbsolutePath();
                            }
                            if (!TextUtils.isEmpty(data.compressFilePath)) {
                                count++;
                            }
                        }
                        Log.e("lllllllll", "count = " + count);
                        Log.e("lllllllll", "file = " + file.getAbsolutePath());
                        if (count == compressList.size()) {
                            handlerUploadImages();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A photo that can't be compressed stops the submission here.
                        hideProgressDialog();
                        ToastUtil.showShort(context, "图片处理失败，请重试");
                    }
                }).launch();

    }

    /**
     * Uploads the compressed files in one request, using each compressed path both as the file and
     * as its key. On success it writes the returned URLs back into the adapter.
     */
    private void handlerUploadImages() {

        File[] values = new File[compressList.size()];
        String[] keys = new String[compressList.size()];
        // Keyed by the compressed path, so two entries that point at the same file are sent once.
        // The map keeps the order of compressList, since the returned URLs are assigned by index.
        Map<String, File> data = new LinkedHashMap<>();
        for (CompressData item : compressList) {
            data.put(item.compressFilePath, new File(item.compressFilePath));
        }

        HttpRequestManager.uploadMultiImage(data.values().toArray(values), data.keySet().toArray(keys), null, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception ex) {
                hideProgressDialog();
                ToastUtil.showLong(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object obj) {
                try {
                    BaseRes res = GsonConvert.fromJson(obj.toString(), new TypeToken<BaseRes<String>>() {
                    }.getType());
                    if (res != null) {
                        if (res.isSuccess()) {
                            if (!TextUtils.isEmpty((String) res.data)) {
                                // The response data is one comma-separated string. "u1,u2" gives
                                // u1 to compressList entry 0 and u2 to entry 1, and URLs beyond
                                // the list length are dropped.
                                String[] photos = ((String) res.data).split(",");

                                if (photos != null) {
                                    for (int i = 0; i < photos.length; i++) {
                                        if (i < compressList.size()) {
                                            compressList.get(i).remote = photos[i];
                                        }
                                    }

                                    // Works on a copy of the adapter list: each item equal to an
                                    // entry's original path becomes that entry's URL, and
                                    // replaceData then shows the result.
                                    List<String> tempList = new ArrayList<>(mImageSelectAdapter.getData());
                                    for (int i = 0; i < tempList.size(); i++) {
                                        String itemPath = tempList.get(i);
                                        for (CompressData compressData : compressList) {
                                            if (TextUtils.equals(itemPath, compressData.filePath)) {
                                                tempList.set(i, compressData.remote);
                                            }
                                        }
                                    }
                                    mImageSelectAdapter.replaceData(tempList);
                                }
                                // Runs the check again on the updated list; items that now hold
                                // URLs are skipped, which leads on to sendComment.
                                checkImageIsFinish();
                            }
                        } else {
                            ToastUtil.showLong(context, res.getErrorMessage());
                        }
                    } else {
                        ToastUtil.showLong(context, getString(R.string.error_msg0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every branch, including a failed parse.
                hideProgressDialog();
            }
        });
    }

    /**
     * Tracks one local photo through compression and upload: its original path, generated output
     * name, compressed path once Luban reports it, and uploaded URL.
     */
    class CompressData {
        public String filePath;
        public String remote;
        public String compressFilePath;
        public String compressFileName;

        public CompressData(String filePath) {
            this.filePath = filePath;
            // The output name is fixed when the entry is created, so rename and onSuccess see the
            // same value.
            compressFileName = FileUtils.generateFileName() + ".jpg";
        }
    }

    private void initRecyclerView() {

        ryPics.setNestedScrollingEnabled(false);
        // Three columns, with 12 dp spacing from the item decoration.
        ryPics.setLayoutManager(new GridLayoutManager(this, 3));
        ryPics.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dp2px(Utils.getContext(), 12), false));
        mImageSelectAdapter = new ImageSelectAdapter();
        mImageSelectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Photos cannot be added or viewed until a patient is chosen.
                if (mArchiveModel == null) {
                    ToastUtil.showShort(context, "请先选择您要为谁咨询！");
                    return;
                }
                String item = mImageSelectAdapter.getItem(position);
                // An empty item is the add tile and opens the picker; any other item opens the
                // pager at its position.
                if (TextUtils.isEmpty(item)) {
                    pickImage();
                } else {
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    // The pager gets every item but the last. With four items, three photos and
                    // the add tile last, urls holds three, and the tapped index is passed
                    // unchanged.
                    int size = mImageSelectAdapter.getData().size() - 1;
                    String[] urls = new String[size];
                    for (int i = 0; i < size; i++) {
                        urls[i] = mImageSelectAdapter.getItem(i);
                    }
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        });
        ryPics.setAdapter(mImageSelectAdapter);
    }

    @Override
    protected void updateUI() {
        // The notice is shown every time updateUI runs. For platform doctors it adds an extra
        // line. Without a doctor init() has already closed the screen, and no notice is shown.
        if (dataMap != null) {
            noticeDialog();
        }
    }


    /**
     * Builds the notice from a custom layout that is set on the dialog window after show(). Both
     * buttons only dismiss it, and because it is cancelable it also closes on back.
     */
    public void noticeDialog() {
        View dlgView = View.inflate(context, R.layout.dialog_cofirm1, null);
        TextView textMsg = (TextView) dlgView.findViewById(R.id.text_dialog);
        TextView doctorPlatformTv = dlgView.findViewById(R.id.tv_doctor_platform);
        textMsg.setText(getResources().getString(R.string.doctor_notice));
        final Dialog dialog = new AlertDialog.Builder(context, R.style.NoteDialog).setCancelable(true).create();
        dialog.show();
        dialog.getWindow().setContentView(dlgView);
        // The platform line keeps the layout's own state unless the doctor is a platform doctor;
        // then it is made visible with HTML text.
        if (dataMap.isPlatformDoctor()) {
            doctorPlatformTv.setVisibility(View.VISIBLE);
            doctorPlatformTv.setText(Html.fromHtml(getString(R.string.doctor_platform)));
        }

        TextView cancle = (TextView) dlgView.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        TextView sure = (TextView) dlgView.findViewById(R.id.sure);
        sure.setText("知道了");
        sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 发送请求开单
     */
    public void sendComment() {
        // Runs only when no order request is pending. checkImageIsFinish calls it once no local
        // photos remain.
        if (!IsUploading) {
            IsUploading = true;
            showProgressDialog();
            // Joins the URL items with commas, so "a" and "b" become "a,b". An empty string is
            // sent when there are no photos.
            StringBuilder builder = new StringBuilder();
            for (String s : mImageSelectAdapter.getData()) {
                if (!TextUtils.isEmpty(s) && s.startsWith("http")) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(s);
                }
            }

            HashMap<String, String> data = new HashMap<>();
            data.put("archivesId", mArchiveModel.id);
            data.put("conditionPhoto", builder.toString());
            data.put("consultationQuestion", etCurrentProblem.getText().toString().trim());
            data.put("currentSymptoms", etCurrentLike.getText().toString().trim());
            data.put("medicationSituation", etCurrentMedic.getText().toString().trim());
            data.put("orderType", String.valueOf(orderType));
            // The intended time is sent only for voice orders; other types send an empty value.
            if (OrderType.VOICE == orderType) {
                data.put("intentionPeriod", tvPatientTime.getText().toString());
            } else {
                data.put("intentionPeriod", "");
            }
            // Patient user id and user id both take the logged-in user's id.
            data.put("userPatientId", UserLiveData.getInstance().getUserId());
            data.put("userId", UserLiveData.getInstance().getUserId());
            data.put("userDoctorId", dataMap.userId);
            data.put("userDoctorName", dataMap.realName);
            if (!TextUtils.isEmpty(aiOrderNo)) {
                data.put("aiOrderNo", aiOrderNo);
            }
            if (null != selectCoupon) {
                //优惠券id
                data.put("couponId", selectCoupon.userCouponId);
            }

            // Logs the consult click with the user and doctor ids before the request goes out.
            EventManager.getInstance().insert("consultQuestionClick", UserLiveData.getInstance().getUserId(), dataMap.userId);

            new HttpInterface(context).doMakeOrder(data, new OkHttpClientManager.ResultCallbackListener() {
                @Override
                public void onError(Request request, Exception ex) {
                    hideProgressDialog();
                    IsUploading = false;
                    ToastUtil.showShort(context, getString(R.string.error_msg2));
                }

                @Override
                public void onResponse(Object obj) {
                    try {
                        BaseRes<OrderModel> json = GsonConvert.fromJson(obj.toString(), new TypeToken<BaseRes<OrderModel>>() {
                        }.getType());
                        if (json != null) {
                            if (json.isSuccess() && json.data != null) {
                                ToastUtil.showShort(context, "提交成功");
                                Intent intent;
                                // A zero pay amount opens the order list (type 2, clearing screens
                                // above it); any other amount opens the order details with the
                                // returned order. This screen closes either way.
                                if (json.data.payAmount == 0) {
                                    intent = new Intent(context, MyOrderListActivity.class);
                                    intent.putExtra("type", 2);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else {
                                    intent = new Intent(context, OrderInfoActivity.class);
                                    intent.putExtra("order", (Serializable) json.data);
                                    intent.putExtra("orderList", true);
                                }

                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtil.showShort(context, json.getErrorMessage());
                            }
                        } else {
                            ToastUtil.showShort(context, getString(R.string.error_msg0));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(context, getString(R.string.error_msg1));
                    }

                    // Reached on success too, after finish(), so the dialog and the flag are reset
                    // in every case.
                    hideProgressDialog();
                    IsUploading = false;
                }
            });
        }
    }


    /**
     * Opens the selector for up to 9 images only when camera and storage are both granted.
     * Otherwise it requests both, and onPermissionsGranted calls back here.
     */
    private void pickImage() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(context, perms)) {
            MultiImageSelector selector = MultiImageSelector.create(this, REQUEST_IMAGE);
            selector.count(9);// 图片最大个数,
            selector.multi();
            selector.showSelectDialog();
        } else {
            EasyPermissions.requestPermissions(this, "应用需要文件读写和照相机权限，请授权", REQUEST_PERMISSION_STORAGE_READ_WRITE_CAMERA, perms);
        }
    }

    /**
     * Asks for one permission, showing a rationale dialog first when the platform says one is due.
     * Below Android 6.0 no request is made.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
            new androidx.appcompat.app.AlertDialog.Builder(context)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{permission}, requestCode);
                            }
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{permission}, requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Reopens the picker only when both permissions are in the granted list.
        if (perms.size() == 2) {
            pickImage();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, "应用需要文件读写和照相机权限，请授权", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Selected image paths are added through addDataWithPosition.
            if (requestCode == REQUEST_IMAGE && data != null) {
                ArrayList<String> result = data.getStringArrayListExtra("select_result");
                mImageSelectAdapter.addDataWithPosition(result);
            } else if (requestCode == 19 && data != null) {
                ArchiveModel model = (ArchiveModel) data.getSerializableExtra("info");
                if (model != null) {
                    mArchiveModel = model;
                    tvPatientInfo.setText(model.getArchiveBasic());
                    // Choosing a patient replaces the photo list with that archive's photos, which
                    // drops any photos chosen earlier.
                    mImageSelectAdapter.replaceData(model.getPhotos());
                }
            } else if (requestCode == 32 && data != null) {
                // A result without a coupon sets selectCoupon to null, so no coupon is sent,
                // though the row keeps its last text.
                selectCoupon = (CouponModel) data.getSerializableExtra("result");
                if (null != selectCoupon) {
                    tvCouponName.setText(CouponType.getCouponType(selectCoupon.couponType));
                    tvCouponAmount.setText("-￥ " + selectCoupon.couponAmout);
                }
            }


        }
    }

    private void handlerCouponUsedSize() {
        // Counts the coupons marked available for this doctor and order type, and shows a hint in
        // the amount field when there are none. Network and parse failures leave the row
        // unchanged.
        HttpRequestManager.getCouponUse(dataMap.userId, orderType, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception ex) {


            }

            @Override
            public void onResponse(Object obj) {

                try {
                    BaseRes<List<CouponModel>> json = GsonConvert.fromJson(obj.toString(), new TypeToken<BaseRes<List<CouponModel>>>() {
                    }.getType());
                    if (null != json && json.isSuccess() && null != json.data) {
                        int size = 0;
                        if (!json.data.isEmpty()) {
                            for (CouponModel model : json.data) {
                                if (model.isAvailable()) {
                                    size++;
                                }
                            }

                        }
                        if (size == 0) {
                            tvCouponAmount.setHint("暂无可用");
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }
}
