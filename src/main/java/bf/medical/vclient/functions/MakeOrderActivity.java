/*
 * Collects a patient's consultation details for a chosen doctor, with optional photos, and posts
 * them to the server as an order; on success it opens the order detail screen. init reads the
 * doctor and consultation type from the intent and wires the patient picker, the photo grid and
 * the submit button, and onActivityResult takes back picked images and the chosen patient archive.
 * Photos are held in mSelectPath as local paths or http addresses, and datasList mirrors them for
 * the grid plus one trailing null entry for the add button. tmpImgMap maps each path to its
 * uploaded address, empty while pending, and each upload callback fills it and calls
 * checkAllFinish. Once every path has an address and IsSubmit is set, sendComment joins the
 * addresses and posts the form; IsUploading keeps a second order post from starting while one is
 * in flight.
 */
package bf.medical.vclient.functions;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bf.app.base.BaseExActivity;
import bf.app.demon.BaseUploadModel;
import bf.app.demon.OrderModel;
import bf.medical.vclient.R;
import bf.medical.vclient.adapter.PicItemBQAdapter;
import bf.medical.vclient.bean.ArchiveModel;
import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.fun.event.EventManager;
import bf.util.NoDoubleClickUtils;
import bf.util.widget.RVGridLayoutManager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlevio.toolslib.network.App_Constants;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.tools.SharedPreferencesUtils;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.multi_image_selector.MultiImageSelector;
import com.photoview.ex.ImagePagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 提交订单页面
 */
public class MakeOrderActivity extends BaseExActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code passed to MultiImageSelector and matched in onActivityResult to recognise
     * returned image paths.
     */
    private static final int REQUEST_IMAGE = 3;
    // Request code for permissions
    protected static final int REQUEST_PERMISSION_STORAGE_READ_WRITE_CAMERA = 100;

    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;//标题
    @BindView(R.id.view_title)
    View layoutTitle;//标题

    @BindView(R.id.tv_patient_info)
    TextView tvPatientInfo;//病患信息
    @BindView(R.id.tv_patient_time)
    EditText tvPatientTime;//患者意向时间
    @BindView(R.id.et_current_like)
    EditText etCurrentLike;//患者现有病症
    @BindView(R.id.et_current_medic)
    EditText etCurrentMedic;//患者现在用药情况
    @BindView(R.id.et_current_problem)
    EditText etCurrentProblem;//患者问题

    @BindView(R.id.layout_info)
    LinearLayout layoutInfo;
    @BindView(R.id.layout_time)
    LinearLayout layoutTime;

    @BindView(R.id.ry_pics)
    RecyclerView ryPics;//图片列表

    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    private PicItemBQAdapter picsBQAdapter;
    /**
     * Grid data: each photo is a map with a "url" key, and a null entry stands for the add button
     * kept at the end, so a photo's grid position equals its index in mSelectPath.
     */
    private ArrayList<HashMap<String, String>> datasList = new ArrayList<>();

    /**
     * Doctor passed in the "model" extra; init finishes the activity when it is absent, and
     * sendComment sends its userId and realName.
     */
    private DoctorModel dataMap;
    /**
     * Only the value "voice" matters: it shows the intended-time field, makes it required, and
     * sends orderType 1 with the time.
     */
    private String type = "";

    /**
     * True while the order request is in flight; sendComment returns at once while it is set, and
     * both request callbacks clear it.
     */
    private boolean IsUploading = false;
    /**
     * Raised only after the submit checks pass, so upload completions know to send the order;
     * checkAllFinish clears it before sending so a later completion cannot send again, and failed
     * uploads clear it too.
     */
    private boolean IsSubmit = false;//是否点击了提交按钮

    // 当前选择的图片
    private ArrayList<String> mSelectPath = new ArrayList<>();
    // 本地图片与在线图片的对应关系
    private HashMap<String, String> tmpImgMap = new HashMap<>();

    /**
     * Patient archive returned by request 19; submit refuses to go on without it, and its id is
     * sent as archivesId.
     */
    private ArchiveModel mArchiveModel;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_makeorder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitleHolder(View layout) {
        // The back button simply finishes the screen, and the title layout gets a bottom-line
        // background.
        this.tvTitle.setText("病情信息");
        this.ivBack.setVisibility(View.VISIBLE);
        this.ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        this.ivBack.setImageResource(R.drawable.btn_back_grey);
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.setBackgroundResource(R.drawable.shape_bg_bottom_line);
    }

    @Override
    protected void init() {
        // 获取传递过来的医生信息
        dataMap = (DoctorModel) getIntent().getSerializableExtra("model");
        type = getIntent().getStringExtra("type");
        if (dataMap != null) {
            IsSubmit = false;
            initTitleHolder(layoutTitle);

            // The time row is shown only for voice consultations; an empty or any other type hides
            // it.
            if (!TextUtils.isEmpty(type)) {
                if ("voice".equals(type)) {
                    layoutTime.setVisibility(View.VISIBLE);
                } else {
                    layoutTime.setVisibility(View.GONE);
                }
            } else {
                layoutTime.setVisibility(View.GONE);
            }

            layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 启动档案列表
                    Intent intent = new Intent(context, PatientDocListActivity.class);
                    intent.putExtra("IsSelect", true);
                    // Request code 19 is handled in onActivityResult, which reads the chosen
                    // archive from the "info" extra.
                    startActivityForResult(intent, 19);
                }
            });

            RVGridLayoutManager gridLayout = new RVGridLayoutManager(context, 3);
            ryPics.setLayoutManager(gridLayout);//设置为三列
            ryPics.setHasFixedSize(true);// 是否固定大小
            ryPics.setNestedScrollingEnabled(false);//禁用嵌套滑动

            // 添加按钮占位
            datasList.clear();
            // Start with only the add entry; the click handler below treats a null entry as the
            // add button.
            datasList.add(null);

            picsBQAdapter = new PicItemBQAdapter(datasList);
            picsBQAdapter.bindToRecyclerView(ryPics);
            ryPics.setAdapter(picsBQAdapter);

            picsBQAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A null entry opens the picker; any other position previews all photos
                    // starting at that position, which matches mSelectPath because photo entries
                    // always precede the trailing null.
                    if (datasList.get(position) == null) {
                        // 打开选择多图
                        pickImage();
                    } else {
                        /**
                         * 查看大图:ImagePagerActivity
                         */
                        Intent intent_images = new Intent(context, ImagePagerActivity.class);
                        String[] image_urls = new String[mSelectPath.size()];
                        for (int j = 0; j < mSelectPath.size(); j++) {
                            image_urls[j] = mSelectPath.get(j);
                        }
                        intent_images.putExtra("image_urls", image_urls);
                        intent_images.putExtra("image_index", position);
                        startActivity(intent_images);
                    }
                }
            });

            picsBQAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (view.getId() == R.id.iv_delete_pic) {
                        // The same index is removed from both lists so paths and grid entries stay
                        // aligned.
                        mSelectPath.remove(position);
                        datasList.remove(position);// 从列表中移除
                        // Keeps the add entry present after the removal so the grid always offers
                        // a way to add photos.
                        if (!datasList.contains(null))
                            datasList.add(null);
                        picsBQAdapter.setNewData(datasList);
                        picsBQAdapter.notifyDataSetChanged();
                    }
                }
            });

            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps within 1500 ms of the previous one so one press cannot start
                    // two submissions.
                    if (NoDoubleClickUtils.isDoubleClick(1500)) {
                        return;
                    }

                    // Fields are checked in screen order; the first missing one shows a toast and
                    // stops the submission.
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

                    // Only voice consultations require the intended time period.
                    if (!TextUtils.isEmpty(type) && "voice".equals(type)) {
                        // 验证时间段
                        if (TextUtils.isEmpty(tvPatientTime.getText().toString().trim())) {
                            ToastUtil.showShort(context, "请输入意向时间段");
                            return;
                        }
                    }

                    // Set before uploads start so that the upload finishing last triggers
                    // sendComment through checkAllFinish.
                    IsSubmit = true;

                    OkHttpClientManager.getInstance().showDialog(context, "病情信息上传中……");
                    OkHttpClientManager.IsCancleAfterAct = false;

                    // 提交订单前，对图片进行上传
                    if (mSelectPath.size() > 0) {
                        // Online addresses map to themselves and count as done; local paths map to
                        // an empty string meaning still pending, so they are uploaded again on
                        // submit.
                        for (String key : mSelectPath) {
                            if (key.startsWith("http")) {// 直接保存在线地址
                                tmpImgMap.put(key, key);
                            } else {
                                tmpImgMap.put(key, "");
                            }
                        }

                        HttpInterface httpInterface = new HttpInterface(context);
                        // Walks every key in tmpImgMap; for online keys the completion check runs
                        // at once, so with two archive photos both online the first check sends
                        // the order and clears IsSubmit, and the second only dismisses the dialog.
                        Iterator iter = tmpImgMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            String key = (String) entry.getKey();
                            if (key.startsWith("http")) {// 直接保存在线地址
                                checkAllFinish();
                            } else {
                                // 上传图片
                                File file = new File(key);
                                // Each local file gets its own listener bound to its path, which
                                // stores the returned address under that path.
                                httpInterface.uploadImgNoScaleWithoutDialog(file, "file", null, new UploadListener(key));
                            }
                        }
                    } else {
                        // 没有图片，直接提交
                        sendComment();
                    }

                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void updateUI() {
        // 弹出提醒框
        noticeDialog();
    }

    /**
     * 告示页面展示
     */
    public void noticeDialog() {
        View textEntryView = View.inflate(context, R.layout.dialog_cofirm1, null);
        TextView tv = (TextView) textEntryView.findViewById(R.id.text_dialog);
        tv.setText(getResources().getString(R.string.doctor_notice));

        final Dialog dialog = new AlertDialog.Builder(context, R.style.NoteDialog)
                .setCancelable(true)// 点击外部是否消失
                .create();

        // The custom layout is put on the dialog window after show(), replacing the default alert
        // content; both buttons only dismiss the dialog.
        dialog.show();

        dialog.getWindow().setContentView(textEntryView);//设置弹出框加载的布局

        TextView canle = (TextView) textEntryView.findViewById(R.id.cancle);
        canle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sure = (TextView) textEntryView.findViewById(R.id.sure);
        sure.setText("知道了");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 查询是否上传完毕
     */
    public void checkAllFinish() {
        // Locks on mSelectPath while checking; an empty selection does nothing, otherwise every
        // selected path must map to a non-empty address before the upload counts as finished.
        synchronized (mSelectPath) {
            if (mSelectPath.size() > 0) {
                // 遍历本地图片与在线图片的map，查看是否都完成了
                boolean finish = true;
                for (String key : mSelectPath) {
                    String value = tmpImgMap.get(key);
                    if (!tmpImgMap.containsKey(key) || TextUtils.isEmpty(value)) {
                        finish = false;
                        break;
                    } else {
                        System.out.println("local:" + key + "\nonline:" + value);
                    }
                }

                // After a submit the order is sent; otherwise the uploads came from picking images
                // and only the saving dialog is closed.
                if (finish) {
                    // 判断是否完成提交的请求
                    if (IsSubmit) {
                        IsSubmit = false;
                        sendComment();
                    } else {
                        OkHttpClientManager.getInstance().dismissDialog();
                    }
                }
            }
        }
    }

    /**
     * 查询是否上传完毕
     */
    public void checkAllUploadFinish() {
        // Same completion check as checkAllFinish, but it sends the order whenever all addresses
        // are present, without looking at IsSubmit and without closing the dialog.
        synchronized (mSelectPath) {
            if (mSelectPath.size() > 0) {
                // 遍历本地图片与在线图片的map，查看是否都完成了
                boolean finish = true;
                for (String key : mSelectPath) {
                    String value = tmpImgMap.get(key);
                    if (!tmpImgMap.containsKey(key) || TextUtils.isEmpty(value)) {
                        finish = false;
                        break;
                    } else {
                        System.out.println("local:" + key + "\nonline:" + value);
                    }
                }

                if (finish) {

                    sendComment();

                }
            }
        }
    }

    /**
     * 提交订单
     */
    public void sendComment() {
        // Returns without posting while an earlier order request is still pending.
        if (IsUploading) {
            return;
        }
        IsUploading = true;
        OkHttpClientManager.getInstance().showDialog(context, "病情信息上传中……");
        OkHttpClientManager.IsCancleAfterAct = false;

        // 获取所有图片的url信息，逗号隔开
        String result = "";
        if (mSelectPath.size() > 0) {
            for (String key : mSelectPath) {
                result += tmpImgMap.get(key) + ",";
            }
            // 去掉后面的逗号
            if (result.endsWith(",")) {
                result = result.substring(0, result.length() - 1);
            }

            System.out.println("online_result:" + result);
        }

        // 将所有信息被封装到map对象中
        HashMap<String, String> map = new HashMap<>();
        // 档案id
        map.put("archivesId", mArchiveModel.id);
        // 图片
        map.put("conditionPhoto", result);
        // 问题描述
        map.put("consultationQuestion", etCurrentProblem.getText().toString().trim());
        // 目前症状
        map.put("currentSymptoms", etCurrentLike.getText().toString().trim());
        // 用药情况
        map.put("medicationSituation", etCurrentMedic.getText().toString().trim());
        // 语音问诊为1，其他为0
        map.put("orderType", "voice".equals(type) ? "1" : "0");
        // 意向时间段
        if ("voice".equals(type)) {
            map.put("intentionPeriod", tvPatientTime.getText().toString());
        } else {
            map.put("intentionPeriod", "");
        }

        // 取自己的id
        String userId = SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, "");
        // 患者的id信息
        map.put("userPatientId", userId);
        // 患者的id信息
        map.put("userId", userId);
        // 医生信息
        map.put("userDoctorId", dataMap.userId);
        map.put("userDoctorName", dataMap.realName);

        // Records the consultation event before the request is sent, so it is logged whatever the
        // outcome.
        EventManager.getInstance().insert("consultQuestionClick", userId, dataMap.userId);

        HttpInterface service = new HttpInterface(context);
        // On error code 200 the returned order opens OrderInfoActivity and this screen finishes;
        // other codes show the server message; in every response path, including a parse failure,
        // the dialog is closed and IsUploading cleared.
        service.doMakeOrder(map, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                OkHttpClientManager.getInstance().dismissDialog();
                IsUploading = false;
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    OrderModel baseInfo = JSON.parseObject(response.toString(), OrderModel.class);
                    if (baseInfo != null && baseInfo.getErrorCode() == 200) {
                        ToastUtil.showShort(context, "提交成功");
                        // 启动订单页面
                        Intent intent = new Intent(context, OrderInfoActivity.class);
                        intent.putExtra("order", baseInfo.getResult());
                        startActivity(intent);
                        finish();
                    } else if (baseInfo != null) {
                        ToastUtil.showShort(context, baseInfo.getErrorMessage());
                    } else {
                        ToastUtil.showShort(context, getString(R.string.error_msg0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(context, getString(R.string.error_msg1));
                }

                OkHttpClientManager.getInstance().dismissDialog();
                IsUploading = false;
            }
        });
    }

    /**
     * 刷新图片
     */
    private void refreshImages(ArchiveModel model) {
        // Replaces the current photos with the archive's photos, skipping duplicates, so [p1, p1,
        // p2] gives mSelectPath [p1, p2] and grid [{url:p1}, {url:p2}, null]; a null model leaves
        // everything unchanged.
        if (model == null) {
            return;
        }

        mSelectPath.clear();
        datasList.clear();
        // 取出照片
        List<String> photos = model.getPhotos();
        if (photos != null && !photos.isEmpty()) {
            for (String path :
                    photos) {
                // 加入列表
                if (!mSelectPath.contains(path))
                    mSelectPath.add(path);
            }

            // 加入显示列表
            if (mSelectPath != null && mSelectPath.size() > 0) {
                for (int i = 0; i < mSelectPath.size(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("url", mSelectPath.get(i));
                    datasList.add(map);
                }
            }
        }

        // 添加按钮
        datasList.add(null);

        // 更新adapter
        picsBQAdapter.setNewData(datasList);
        picsBQAdapter.notifyDataSetChanged();
    }

    /**
     * 上传图片
     */
    public void uploadImage() {
        // Starts uploading right after images are picked, marking paths as on submit; IsSubmit is
        // normally false here, so finishing only closes the saving dialog.
        if (mSelectPath.size() > 0) {
            for (String key : mSelectPath) {
                if (key.startsWith("http")) {// 直接保存在线地址
                    tmpImgMap.put(key, key);
                } else {
                    tmpImgMap.put(key, "");
                }
            }

            // 正在保存图片
            OkHttpClientManager.getInstance().showDialog(context, "正在保存图片…");

            HttpInterface httpInterface = new HttpInterface(context);
            Iterator iter = tmpImgMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                if (key.startsWith("http")) {// 直接保存在线地址
                    checkAllFinish();
                } else {
                    // 上传图片
                    File file = new File(key);
                    httpInterface.uploadImgNoScaleWithoutDialog(file, "file", null, new UploadListener(key));
                }
            }
        }
    }

    /**
     * With all three permissions granted the selector opens; otherwise EasyPermissions asks with
     * code 100, and onPermissionsGranted reopens the picker.
     */
    private void pickImage() {
        // Try to pick picture
        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Have permission, do the thing!
        if (EasyPermissions.hasPermissions(context, PERMISSIONS)) {
            MultiImageSelector selector = MultiImageSelector.create(MakeOrderActivity.this, REQUEST_IMAGE);
            // Nine is the limit for one selection; onActivityResult appends each result to the
            // photos already chosen.
            selector.count(9);
            selector.multi();
            selector.showSelectDialog();
        } else {
            EasyPermissions.requestPermissions(this,
                    "应用需要文件读写和照相机权限，请授权",
                    REQUEST_PERMISSION_STORAGE_READ_WRITE_CAMERA, PERMISSIONS);
        }
    }

    /**
     * Shows a rationale dialog first when the platform says one is due; the request itself is made
     * only on API 23 and above, where runtime permissions exist.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
            new android.support.v7.app.AlertDialog.Builder(context)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                requestPermissions(new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Re-checks all three permissions, because the grant callback can report only part of the
        // requested set.
        if (EasyPermissions.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pickImage();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            // 获取返回的图片列表
            if (requestCode == REQUEST_IMAGE && data != null) {
                ArrayList<String> images = data.getStringArrayListExtra("select_result");
                mSelectPath.addAll(images);
                // The add entry is removed first so new photos append after existing ones, then
                // added back at the end.
                datasList.remove(null);
                // 加入显示列表
                if (images != null && images.size() > 0) {
                    for (int i = 0; i < images.size(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("url", images.get(i));
                        datasList.add(map);
                    }
                }
                // 添加按钮
                datasList.add(null);

                // 更新adapter
                picsBQAdapter.setNewData(datasList);
                picsBQAdapter.notifyDataSetChanged();

                // 上传图片
                uploadImage();
            } else if (requestCode == 19 && data != null) {
                // 获取档案数据
                ArchiveModel archiveModel = (ArchiveModel) data.getSerializableExtra("info");
                if (archiveModel != null) {
                    // 保存
                    mArchiveModel = archiveModel;

                    // 拼接信息
                    StringBuffer sb = new StringBuffer(archiveModel.realName)
                            .append("　")
                            .append(archiveModel.sex == 0 ? "男" : "女")
                            .append("　")
                            .append(archiveModel.getAge());
                    tvPatientInfo.setText(sb.toString());

                    // 刷新图片列表
                    refreshImages(archiveModel);
                }
            }
        }
    }


    /**
     * 图片上传过程的监听
     */
    class UploadListener implements OkHttpClientManager.ResultCallbackListener {
        String localPath = "";

        public UploadListener(String localPath) {
            this.localPath = localPath;
        }

        @Override
        public void onError(Request request, Exception e) {
            // The path keeps its empty value, so the completion check cannot pass for it until it
            // is uploaded again.
            OkHttpClientManager.getInstance().dismissDialog();
            ToastUtil.showShort(context, getString(R.string.error_msg2));
        }

        @Override
        public void onResponse(final Object response) {
            try {
                final BaseUploadModel baseInfo = JSON.parseObject(response.toString(), BaseUploadModel.class);
                // On error code 200 the returned address is stored and the completion check runs,
                // which may send the order if this was the last pending file.
                if (baseInfo != null && baseInfo.getErrorCode() == 200) {
                    // 读取返回的图片地址
                    final String imgName = baseInfo.getResult();
                    tmpImgMap.put(localPath, imgName);
                    // 检查是否上传完毕
                    checkAllFinish();
                } else if (baseInfo != null) {
                    // Clearing IsSubmit stops a later completion from sending the order after this
                    // failure.
                    IsSubmit = false;
                    OkHttpClientManager.getInstance().dismissDialog();
                    ToastUtil.showShort(context, baseInfo.getMsg());
                } else {
                    IsSubmit = false;
                    OkHttpClientManager.getInstance().dismissDialog();
                    ToastUtil.showShort(context, getString(R.string.error_msg0));
                }
            } catch (Exception e) {
                // A response that cannot be parsed only closes the dialog; the path stays pending.
                OkHttpClientManager.getInstance().dismissDialog();
                e.printStackTrace();
            }
        }
    }
}
