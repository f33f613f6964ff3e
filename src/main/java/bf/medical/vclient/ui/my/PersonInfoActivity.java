/*
 * Edits the signed-in user's profile: nickname, sex, birth date, region and avatar, plus links to
 * change the phone number and to a web page of delivery addresses. refreshUi copies the cached
 * user from the UserLiveData singleton into the views. Sex and birth date keep their real values
 * in view tags, and the region keeps its values in the provinceId, cityId, districtId and areaName
 * fields. The Save button checks these and posts them through HttpInterface, then reloads the user
 * from the server and redraws. The region tree is loaded into directList for a three-level picker,
 * and the avatar takes its own chain: permission check, single-image pick, square crop,
 * compression, upload, then a profile update that carries only the new image URL.
 */
package bf.medical.vclient.ui.my;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import bf.app.base.BaseExActivity;
import bf.app.demon.DirectListData;
import bf.app.demon.DirectPickerVData;
import bf.medical.vclient.R;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.app.WebUrl;
import bf.medical.vclient.bean.UserInfoModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.provider.img.ImageManager;
import bf.medical.vclient.ui.dialog.RequestPermissionDialog;
import bf.medical.vclient.ui.login.ChangePhoneActivity;
import bf.medical.vclient.ui.web.WebActivity;
import bf.medical.vclient.util.GsonConvert;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.tools.FileProvider7;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.multi_image_selector.MultiImageSelector;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements EasyPermissions.PermissionCallbacks so that permission results forwarded in
 * onRequestPermissionsResult come back to onPermissionsGranted or onPermissionsDenied below.
 */
public class PersonInfoActivity extends BaseExActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.view_title)
    View layoutTitle;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_right)
    public TextView tvRight;

    @BindView(R.id.layout_avator)
    LinearLayout layoutAvator;
    @BindView(R.id.iv_p_avator)
    ImageView ivPAvator;
    @BindView(R.id.et_p_nickname)
    EditText etPNickname;
    /**
     * Despite its name, this view shows the chosen sex. Its tag holds an Integer, 0 or 1, that
     * indexes the picker's two options and is also the value sent as "sex" on save. A null tag
     * means no sex has been chosen yet.
     */
    @BindView(R.id.et_p_name)
    TextView etPName;
    @BindView(R.id.et_p_phone)
    TextView etPPhone;
    @BindView(R.id.tv_wechat_nickname)
    TextView tvWechatNickName;
    @BindView(R.id.tv_received_address)
    TextView tvReceivedAddress;
    @BindView(R.id.layout_age)
    LinearLayout layoutAge;
    @BindView(R.id.layout_address)
    LinearLayout layoutAddress;
    /**
     * Shows the birth date as yyyy-MM-dd text, and its tag holds the matching Date. saveUserInfo
     * reads the tag, not the text, so every path that sets the text here also sets the tag.
     */
    @BindView(R.id.tv_patient_age)
    TextView tvPatientAge;
    @BindView(R.id.tv_patient_address)
    TextView tvPatientAddress;

    /**
     * Province list, each entry carrying its cities and each city its districts. It starts empty
     * and is filled by getDirectListData; the region click handler treats empty as "not loaded
     * yet".
     */
    private ArrayList<DirectPickerVData> directList = new ArrayList<>();
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Picker positions for province, city and district. They outlive each picker, so the next
     * showDirectList opens at the last choice unless a stored id match overrides them.
     */
    private int pIndex = 0;
    private int cIndex = 0;
    private int dIndex = 0;
    private String areaName;
    /**
     * Ids and display name of the current region, first taken from the cached user and then
     * replaced by picker choices. They are sent as they stand when the profile is saved.
     */
    private String provinceId;
    private String cityId;
    private String districtId;

    /**
     * Request code handed to the image selector and matched again in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * Paths returned by the image selector. Only the first one is used.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    protected static final int REQUEST_PERMISSION_STORAGE_READ_WRITE_CAMERA = 101;
    private RequestPermissionDialog permissionDialog;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    public void initTitleHolder(View header) {
        tvTitle.setText(getResources().getString(R.string.user_info));
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvRight.setVisibility(View.VISIBLE);
        // The right title button is the Save action.
        tvRight.setText("保存");
        tvRight.setTextColor(getResources().getColor(R.color.bluesky));
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first gap: nickname text, then the sex tag,
                // then birth date text, then region text. Each gap shows its own toast, and the
                // request is sent only when all four are present.
                if (TextUtils.isEmpty(etPNickname.getText().toString())) {
                    ToastUtil.showShort(context, "请输入昵称");
                } else if (etPName.getTag() == null) {
                    ToastUtil.showShort(context, "请选择性别");
                } else if (TextUtils.isEmpty(tvPatientAge.getText().toString())) {
                    ToastUtil.showShort(context, "请选择出生日期");
                } else if (TextUtils.isEmpty(tvPatientAddress.getText().toString())) {
                    ToastUtil.showShort(context, "请选择地区");
                } else {
                    saveUserInfo();
                }
            }
        });
    }

    @Override
    protected void init() {
        initTitleHolder(layoutTitle);
        layoutAvator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        etPName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<String> data = Arrays.asList("男", "女");
                // Opens the picker on the current sex, or on the first option when none is set.
                // Choosing a value stores its index as the tag, so a later save sends "0" or "1".
                int selectIndex = etPName.getTag() == null ? 0 : (int) etPName.getTag();
                OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                        etPName.setTag(option1);
                        etPName.setText(data.get(option1));
                    }
                }).setTitleText("选择性别").setSelectOptions(selectIndex).build();
                pvOptions.setPicker(data);
                pvOptions.show();
            }
        });
        etPPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ChangePhoneActivity.class);
            }
        });
        tvReceivedAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonInfoActivity.this, WebActivity.class);
                intent.putExtra("title", "我的收货地址");
                intent.putExtra("url", WebUrl.getReceivedAddressUrl());
                startActivity(intent);
            }
        });
        layoutAge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picker range runs from 150 years before now up to today at 00:00:00, and today's
                // midnight is the default position.
                Date date = new Date();
                Calendar selectedDate = new GregorianCalendar();
                selectedDate.setTime(date);
                // 最大日期
                try {
                    selectedDate.set(Calendar.HOUR_OF_DAY, 0);
                    selectedDate.set(Calendar.MINUTE, 0);
                    selectedDate.set(Calendar.SECOND, 0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // 最小日期
                Calendar startDate = new GregorianCalendar();
                startDate.setTime(date);
                try {
                    startDate.add(Calendar.YEAR, -150);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                TimePickerView view = new TimePickerBuilder(context, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Accepts only a moment before the current time. Picking today gives
                        // today's midnight, which is earlier than now and so is accepted. On
                        // acceptance the Date goes into the tag and the formatted text into the
                        // view.
                        if (date.getTime() < System.currentTimeMillis()) {
                            tvPatientAge.setTag(date);
                            tvPatientAge.setText(sdf.format(date));
                        } else {
                            ToastUtil.showShort(context, "请选择合适的日期");
                        }
                    }
                }).setTitleText("出生日期").setRangDate(startDate, selectedDate).setDate(selectedDate).build();
                view.show();
            }
        });
        layoutAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the region tree is not loaded yet, it is fetched with show = 1, so the picker
                // opens once the data arrives. Otherwise the picker opens at once.
                if (directList == null || directList.size() == 0) {
                    getDirectListData(1);
                } else {
                    showDirectList();
                }
            }
        });
    }

    @Override
    protected void updateUI() {
        // Fills the views from the cached user, then preloads the region tree with show = 0, which
        // stores it without opening the picker.
        refreshUi();
        getDirectListData(0);
    }

    public void refreshUi() {
        // Nothing is filled in unless a user is signed in.
        if (UserLiveData.getInstance().isLogin()) {
            UserInfoModel userInfo = UserLiveData.getInstance().getUserInfo();
            etPPhone.setText(userInfo.getAccount());
            etPNickname.setText(userInfo.getNickName());
            // Maps the stored sex "0" to the first option and "1" to the second, matching the
            // indices the picker writes to the tag. Any other value leaves text and tag unchanged,
            // so Save will ask for a sex.
            if (TextUtils.equals("0", userInfo.sex)) {
                etPName.setText("男");
                etPName.setTag(0);
            } else if (TextUtils.equals("1", userInfo.sex)) {
                etPName.setText("女");
                etPName.setTag(1);
            }
            // A birthdate of zero or less counts as unset, and the field stays as it was.
            // Otherwise it is read as epoch milliseconds, the same unit saveUserInfo sends back.
            if (userInfo.birthdate > 0) {
                Date date = new Date(userInfo.birthdate);
                tvPatientAge.setText(new SimpleDateFormat(
                        "yyyy-MM-dd").format(date));
                tvPatientAge.setTag(date);
            }
            areaName = userInfo.getAreaName();
            provinceId = userInfo.provinceId;
            cityId = userInfo.cityId;
            districtId = userInfo.districtId;
            tvPatientAddress.setText(areaName);

            ImageManager.load(context, userInfo.getHeadImage())
                    .placeholder(R.mipmap.img_userhead_default)
                    .circle()
                    .into(ivPAvator);
            // The WeChat nickname is shown only for a bound account, and the text is cleared
            // otherwise.
            if (userInfo.isBindWechat()) {
                tvWechatNickName.setText(userInfo.wechatUser.nickname);
            } else {
                tvWechatNickName.setText(null);
            }
        }
    }

    public void showDirectList() {
        // Builds the three parallel lists the picker needs: list1 holds provinces, list2 at index
        // i holds province i's cities, and list3 at i and j holds the districts of city j in
        // province i.
        List<DirectPickerVData> list1 = new ArrayList<>();
        List<List<DirectPickerVData>> list2 = new ArrayList<>();
        List<List<List<DirectPickerVData>>> list3 = new ArrayList<>();
        list1.clear();
        list1.addAll(directList);
        for (int i = 0; i < directList.size(); i++) {
            // While walking the tree, finds the stored ids so the picker can open on them. pIndex
            // is the province position. cIndex and dIndex are positions inside their parent lists,
            // and the last match in any province wins. Example: provinceId at position 3 and
            // cityId at position 2 of that province's cities give an opening selection of 3, 2 and
            // the district's k. When an id is empty or not found, the previous index stays.
            if (!TextUtils.isEmpty(provinceId) && provinceId.equals(directList.get(i).getId())) {
                pIndex = i;
            }
            list2.add(directList.get(i).getCitiesList());
            List<List<DirectPickerVData>> l2 = new ArrayList<>();
            for (int j = 0; j < directList.get(i).getCitiesList().size(); j++) {
                if (!TextUtils.isEmpty(cityId)) {
                    if (cityId.equals(directList.get(i).getCitiesList().get(j).getId())) {
                        cIndex = j;
                    }
                }
                l2.add(directList.get(i).getCitiesList().get(j).getDistrictList());
                for (int k = 0; k < directList.get(i).getCitiesList().get(j).getDistrictList().size(); k++) {
                    if (!TextUtils.isEmpty(districtId)) {
                        if (districtId.equals(directList.get(i).getCitiesList().get(j).getDistrictList().get(k).getId())) {
                            dIndex = k;
                        }
                    }
                }
            }
            list3.add(l2);
        }

        OptionsPickerView view = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // Stores the chosen positions and resolves them back to ids through directList.
                // areaName joins the three names with single spaces, for example "P C D", and that
                // text goes into the view and is sent on save.
                pIndex = option1;
                cIndex = option2;
                dIndex = option3;
                provinceId = directList.get(pIndex).getId();
                cityId = directList.get(pIndex).getCitiesList().get(cIndex).getId();
                districtId = directList.get(pIndex).getCitiesList().get(cIndex)
                        .getDistrictList().get(dIndex).getId();
                areaName = directList.get(option1).getName() +
                        " " + directList.get(option1).getCitiesList().get(option2).getName()
                        + " " + directList.get(option1).getCitiesList().get(option2)
                        .getDistrictList().get(option3).getName();
                tvPatientAddress.setText(areaName);
            }
        }).isDialog(true).setTitleText("选择地区").setSelectOptions(pIndex, cIndex, dIndex).build();
        view.setPicker(list1, list2, list3);
        // Styles the picker's dialog window to span the full width, hug its content height and sit
        // at the bottom edge. Together with zero side margins on its container, this makes it look
        // like a bottom sheet.
        if (view.getDialog() != null) {
            Window window = view.getDialog().getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                //获得window窗口的属性
                WindowManager.LayoutParams lp = window.getAttributes();
                //设置窗口宽度为充满全屏
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                //设置窗口高度为包裹内容
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                //将属性设置给窗口
                window.setAttributes(lp);
                window.setWindowAnimations(R.style.picker_view_scale_anim);
                window.setGravity(Gravity.BOTTOM);
                ViewGroup.LayoutParams wlp = view.getDialogContainerLayout().getLayoutParams();
                FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) wlp;
                flParams.leftMargin = 0;
                flParams.rightMargin = 0;
                view.getDialogContainerLayout().setLayoutParams(flParams);
            }
        }
        view.show();
    }

    private void pickImage() {
        // Both camera and external-storage write access are needed before the selector opens.
        // Without them, an explanation dialog appears and both permissions are requested under
        // code 101. The result comes back through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Clears the previous pick so it is not passed to the selector as already selected.
            mSelectPath.clear();
            MultiImageSelector selector = MultiImageSelector.create(this, REQUEST_IMAGE);
            selector.count(1);
            selector.multi();   // 多选
            selector.origin(mSelectPath);
            selector.showSelectDialog();
        } else {
            showPermissionDialog();
            EasyPermissions.requestPermissions(this,
                    "应用需要文件读写和相机权限，请授权",
                    REQUEST_PERMISSION_STORAGE_READ_WRITE_CAMERA,
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void showPermissionDialog() {
        // RequestPermissionDialog.isShow(0) decides whether the explanation appears at all. One
        // instance is created lazily and reused, and it is dismissed in both permission callbacks.
        if (RequestPermissionDialog.isShow(0)) {
            if (permissionDialog == null) {
                permissionDialog = new RequestPermissionDialog(this, 0);
            }
            permissionDialog.show();
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // Shows the rationale dialog first when the platform says one should be shown, and
        // requests the permission when the user confirms. Runtime requests happen only on API 23
        // and above, where runtime permissions exist.
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
            new AlertDialog.Builder(context)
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        // Goes back into pickImage only when this callback lists two granted permissions, that is,
        // camera and storage together. If only one is granted, the selector is not opened.
        if (perms.size() == 2) {
            pickImage();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        // Any denial closes the explanation dialog and shows a toast, and the avatar is left
        // unchanged.
        Toast.makeText(this, "应用需要文件读写和照相机权限，请授权", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Avatar handling runs in two stages: the
        // selector result starts the crop, and the crop result starts compression, then upload.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                // Replaces mSelectPath with the selector's "select_result" list, and only its
                // first path is used.
                mSelectPath = data.getStringArrayListExtra("select_result");
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    String path = mSelectPath.get(0);
                    // Shows the picked image, cropped to a circle, right away, before the square
                    // crop is made.
                    ImageManager.load(context, path).circle().into(ivPAvator);
                    startCropImage(path);
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The cropped image's Uri is read from the crop result and passed to compression.
                Uri resultUri = UCrop.getOutput(data);
                startCompressImage(resultUri);
            }
        }
    }

    private void startCompressImage(Uri photoUri) {
        // Compresses the cropped image into the external cache directory. ignoreBy(100) sets
        // Luban's size threshold, in kilobytes, below which a file is left uncompressed. A
        // successful result goes to uploadImg.
        Luban.with(this).load(photoUri)
                .ignoreBy(100)
                .setTargetDir(getExternalCacheDir().getAbsolutePath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Skips compression for empty paths and for paths ending in ".gif",
                        // compared without regard to case.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Uploads only if the result is an existing regular file. Otherwise the
                        // same failure toast as onError is shown.
                        if (file.exists() && file.isFile()) {
                            uploadImg(file.getPath());
                        } else {
                            ToastUtil.showShort(context, "图片上传失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShort(context, "图片上传失败");
                    }
                }).launch();
    }

    private void startCropImage(String path) {
        // The source is a content Uri from FileProvider7. The output is a new .jpg in the external
        // cache, named by SystemClock.uptimeMillis() so each crop writes to a fresh file.
        UCrop uCrop = UCrop.of(FileProvider7.getContentUri(context, path),
                Uri.fromFile(new File(getExternalCacheDir(), SystemClock.uptimeMillis() + ".jpg")));
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(1, 0, 3);
        // Fixes the crop to a 1:1 square and hides uCrop's bottom controls.
        options.withAspectRatio(1, 1);
        options.setHideBottomControls(true);
        uCrop.withOptions(options);
        uCrop.start(this);
    }

    /**
     * show = 1 opens the region picker once the data has loaded, and show = 0 only stores it. A
     * network error, a reply that fails or has no message, and a parse exception each show a
     * different error string.
     */
    public void getDirectListData(final int show) {
        HttpInterface httpInterface = new HttpInterface(context);
        httpInterface.getDirectListData(new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object revObject) {
                try {
                    // This reply is parsed with fastjson, while the other requests here use
                    // GsonConvert with BaseRes.
                    DirectListData data = JSON.parseObject(revObject.toString(), DirectListData.class);
                    if (data != null && data.isSuccess()) {
                        if (directList == null) {
                            directList = new ArrayList<>();
                        }
                        // Clears the list before refilling it, so repeated loads replace the tree
                        // instead of adding to it.
                        directList.clear();
                        directList.addAll(data.getResult());
                        if (show == 1) {
                            showDirectList();
                        }
                    } else if (data != null && !TextUtils.isEmpty(data.getMsg())) {
                        ToastUtil.showShort(context, data.getMsg());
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

    public void getPUserInfo() {
        HttpInterface httpInterface = new HttpInterface(context);
        // Fetches the current user, stores it in UserLiveData through refreshUser, then redraws
        // with refreshUi. A success with null data falls through to the message branches.
        httpInterface.getPUserInfo(new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object revObject) {
                try {
                    BaseRes<UserInfoModel> baseRes = GsonConvert.fromJson(revObject.toString(), new TypeToken<BaseRes<UserInfoModel>>() {
                    }.getType());
                    if (baseRes != null && baseRes.isSuccess() && baseRes.data != null) {
                        UserLiveData.getInstance().refreshUser(baseRes.data);
                        refreshUi();
                    } else if (baseRes != null && !TextUtils.isEmpty(baseRes.errorMessage)) {
                        ToastUtil.showShort(context, baseRes.errorMessage);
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

    public void saveUserInfo() {
        // Builds the update request from the views and fields. The sex comes from the Integer tag
        // as "0" or "1", and the birthdate is the tag Date's epoch milliseconds as a string.
        HashMap<String, String> map = new HashMap<>();
        // If any put throws, for example on a missing tag, the keys after it are left out. The
        // request below is still sent with whatever the map holds.
        try {
            map.put("nickName", etPNickname.getText().toString());
            map.put("sex", etPName.getTag().toString());
            map.put("birthdate", String.valueOf(((Date) tvPatientAge.getTag()).getTime()));
            map.put("provinceId", provinceId);
            map.put("cityId", cityId);
            map.put("districtId", districtId);
            map.put("areaName", areaName);
            // The id and userId keys are added only for a signed-in user.
            if (UserLiveData.getInstance().isLogin()) {
                map.put("id", UserLiveData.getInstance().getId());
                map.put("userId", UserLiveData.getInstance().getUserId());
            }
        } catch (Exception e) {
        }
        HttpInterface httpInterface = new HttpInterface(context);
        httpInterface.updateUserInfo(map, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object revObject) {
                try {
                    BaseRes<Boolean> baseRes = GsonConvert.fromJson(revObject.toString(), new TypeToken<BaseRes<Boolean>>() {
                    }.getType());
                    if (baseRes != null && baseRes.isSuccess()) {
                        ToastUtil.showShort(context, "保存成功");
                        // After a successful save, the profile is reloaded from the server so the
                        // views and UserLiveData show what was stored.
                        getPUserInfo();
                    } else if (baseRes != null && !TextUtils.isEmpty(baseRes.getErrorMessage())) {
                        ToastUtil.showShort(context, baseRes.getErrorMessage());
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

    public void uploadImg(String path) {
        HttpInterface httpInterface = new HttpInterface(context);
        File file = new File(path);
        // Sends the compressed file as the multipart part named "file". On success, the reply's
        // data string is the image URL, which is passed to saveUserAvator.
        httpInterface.uploadImgNoScale(file, "file", null, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object revObject) {
                try {
                    BaseRes<String> baseRes = GsonConvert.fromJson(revObject.toString(), new TypeToken<BaseRes<String>>() {
                    }.getType());
                    if (baseRes != null && baseRes.isSuccess()) {
                        String avatorUrl = baseRes.data;
                        saveUserAvator(avatorUrl);
                    } else if (baseRes != null) {
                        ToastUtil.showShort(context, baseRes.getErrorMessage());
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

    public void saveUserAvator(final String avatorUrl) {
        // Sends a profile update that holds only headImage, separate from the full save, so the
        // other profile fields are not sent.
        HashMap<String, String> map = new HashMap<>();
        map.put("headImage", avatorUrl);
        HttpInterface httpInterface = new HttpInterface(context);
        httpInterface.updateUserInfo(map, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(context, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object revObject) {
                try {
                    BaseRes<Boolean> baseRes = GsonConvert.fromJson(revObject.toString(), new TypeToken<BaseRes<Boolean>>() {
                    }.getType());
                    if (baseRes != null && baseRes.isSuccess()) {
                        ToastUtil.showShort(context, "保存成功");
                        // On success, updates the cached user's head image and reloads the avatar
                        // from the returned URL. This replaces the local preview shown in
                        // onActivityResult.
                        UserLiveData.getInstance().updateHeadImage(avatorUrl);
                        ImageManager.load(context, avatorUrl)
                                .placeholder(R.mipmap.img_userhead_default)
                                .circle()
                                .into(ivPAvator);
                    } else if (baseRes != null && !TextUtils.isEmpty(baseRes.getErrorMessage())) {
                        ToastUtil.showShort(context, baseRes.getErrorMessage());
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
}
