/*
 * Scans a doctor's code with the camera, or decodes one from a single gallery image on a worker
 * thread, then binds the user to that doctor. Both sources end in one message (what = 20) on
 * mHand, which runs on the main thread. A URL holding "code=" takes the network path:
 * getDoctorInfo looks up the doctor, then bindDoctor sends the doctor id together with the query
 * string saved in bindDoctorCode. Any other text shows the "expired code" dialog. The static
 * helpers decode barcodes from a Bitmap and load images scaled down for decoding.
 */
package bf.medical.vclient.functions;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import bf.app.demon.BaseMapModel;
import bf.medical.vclient.R;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.ui.doctor.DoctorDetailActivity;
import bf.medical.vclient.ui.main.TabMainFragment;
import bf.medical.vclient.util.GsonConvert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.king.zxing.CaptureActivity;
import com.king.zxing.DecodeFormatManager;
import com.zenlevio.toolslib.SizeUtil;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.OkHttpClientManager;
import com.zenlevio.toolslib.utils.ToastUtil;
import com.multi_image_selector.MultiImageSelector;
import com.multi_image_selector.utils.CropHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import okhttp3.Request;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Camera preview, viewfinder and decoding come from CaptureActivity through the layout ids
 * returned below; EasyPermissions reports the camera and storage grants back through the two
 * PermissionCallbacks methods.
 */
public class ScanActivity extends CaptureActivity implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks{

    private static final String TAG = "ScanActivity";
    public ImageView ivBack, ivRight;
    public TextView tvTitle, tvRight;
    private View view_title;
    private TextView ivFlash;
    /**
     * Holds everything after the last '?' of the last scanned URL. It is written in mHand before
     * getDoctorInfo runs and read later by bindDoctor, so it must be set before a bind starts.
     */
    private String bindDoctorCode = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    public int getSurfaceViewId() {
        return R.id.surfaceView;
    }

    @Override
    public int getViewfinderViewId() {
        return R.id.viewfinderView;
    }

    /**
     * The screen's torch switch is its own ivFlash; the library's torch view is not used.
     */
    @Override
    public int getIvTorchId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is a sub-view of the scan layout, so its widgets are looked up inside
        // view_title rather than on the window.
        view_title = findViewById(R.id.view_title);

        ivBack = (ImageView) view_title.findViewById(R.id.iv_back);
        tvTitle = (TextView) view_title.findViewById(R.id.tv_title);
        tvRight = (TextView) view_title.findViewById(R.id.tv_right);
        ivRight = view_title.findViewById(R.id.iv_right);
        ivFlash = findViewById(R.id.ivFlash);
        view_title.setBackground(new ColorDrawable(0));
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        // Posted so it runs after layout, when ivFlash has a measured height and its LayoutParams
        // are the RelativeLayout ones the cast needs.
        ivFlash.post(new Runnable() {
            @Override
            public void run() {
                int height = ivFlash.getMeasuredHeight();
                RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) ivFlash.getLayoutParams();
                int screenHeight = SizeUtil.getInstance(ScanActivity.this).getWindowSize().height / 2;
                int screenWidth = SizeUtil.getInstance(ScanActivity.this).getWindowSize().width;
                // Top margin is half of 62.5% of the window width, plus half the window height,
                // minus 20 and minus the button height. For a 1080×1920 window and a 60 px button:
                // (int)(675.0)/2 = 337, then 337 + 960 − 20 − 60 = 1217.
                int top = (int) (screenWidth * 0.625) / 2 + screenHeight - 20 - height;
                relParams.setMargins(0, top, 0, 0);
                ivFlash.setLayoutParams(relParams);
            }
        });

        ivFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selected state is the only record of whether the torch is on, so it
                // is flipped together with the camera flash mode.
                if (v.isSelected()) {
                    offFlash();
                    v.setSelected(false);
                } else {
                    openFlash();
                    v.setSelected(true);
                }
            }
        });

        tvTitle.setText("添加医生");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setImageResource(R.drawable.back_white);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvRight.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        tvRight.setText("相册");
        tvRight.setTextColor(getResources().getColor(R.color.bluesky));
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

    }

    /**
     * Reads the current Camera.Parameters of the camera the capture helper has open, changes only
     * the flash mode and writes them back. It needs that camera to be open.
     */
    private void offFlash() {
        Camera camera = getCaptureHelper().getCameraManager().getOpenCamera().getCamera();
        Camera.Parameters parameter = camera.getParameters();
        parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameter);
    }

    /**
     * 开启闪光灯
     */
    public void openFlash() {
        Camera camera = getCaptureHelper().getCameraManager().getOpenCamera().getCamera();
        Camera.Parameters parameter = camera.getParameters();
        // 控制摄像头
        parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameter);
    }

    /**
     * 返回分析二维码的结果
     */
    @Override
    public boolean onResultCallback(String result) {
        System.out.println("=======" + result);
        // Sends the camera result down the same path as a gallery decode: a Message with what = 20
        // that mHand handles on the main thread.
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = 20;
        mHand.sendMessage(msg);
        return true;
    }

    /**
     * Created when the activity is built on the main thread, so it is bound to the main looper.
     * The decode thread in onActivityResult can therefore post to it and the toasts and dialogs
     * run on the UI thread.
     */
    public Handler mHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String docId = null;
            if (msg.what == 20) {
                // A null result (nothing decoded from a gallery image) and an empty string both
                // end here with a retry toast.
                if (null == msg.obj || TextUtils.isEmpty(msg.obj.toString())) {
                    ToastUtil.showShort(ScanActivity.this, "识别失败，请重试");
                    return;
                }
                String content = msg.obj.toString();
                // Only text that starts with "http" and contains "code=" reaches the doctor
                // lookup. Everything else falls to the expired-code dialog.
                if (content.startsWith("http") && content.contains("code=")) {
                    int indexp = content.lastIndexOf("?");
                    if (indexp != content.length()) {
                        bindDoctorCode = content.substring(indexp + 1);
                    }
                    // Cuts from the first "code=" up to the next '&', if any, and strips the
                    // prefix. In the example above that gives "AB12", which is sent as the lookup
                    // code.
                    indexp = content.indexOf("code=");
                    String tempp = content.substring(indexp);
                    int endp = tempp.indexOf("&");
                    if (endp >= 0) {
                        tempp = tempp.substring(0, endp);
                    }
                    String username = !TextUtils.isEmpty(tempp) ? tempp.replaceFirst("code=", "") : "";
                    getDoctorInfo(username);
                } else {
                    // Parse errors, and a null map, are caught here, so noticeDialog is reached
                    // for every non-URL text, whether or not it is JSON.
                    HashMap<String, String> map = null;
                    try {
                        map = JSON.parseObject(content, new TypeReference<HashMap<String, String>>() {
                        });
                        docId = map.get("userDoctorId");
                        String realName = map.get("realName");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    noticeDialog();
                }
            }
        }
    };

    // 提示弹窗
    public void noticeDialog() {
        // Shows a two-button dialog with a custom layout. "Cancel" only closes it, while the
        // confirm button, relabelled, also finishes the activity.
        final Dialog mNoticeDialog;
        View dialogview = View.inflate(ScanActivity.this, R.layout.dialog_cofirm, null);
        TextView title = (TextView) dialogview.findViewById(R.id.text_title);
        TextView dia = (TextView) dialogview.findViewById(R.id.text_dialog);
        title.setVisibility(View.VISIBLE);
        title.setText("医生二维码过期，绑定失败");
        dia.setText("请联系医生获取新的二维码");
        dia.setTextColor(getResources().getColor(R.color.main_red));
        mNoticeDialog = new AlertDialog.Builder(ScanActivity.this, R.style.NoteDialog).setCancelable(true)
                .create();
        mNoticeDialog.show();
        // Called after show(), so the custom layout replaces the content that AlertDialog sets up
        // when it is first shown.
        mNoticeDialog.getWindow().setContentView(dialogview);

        TextView cancle = (TextView) dialogview.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoticeDialog.dismiss();
            }
        });
        TextView sure = (TextView) dialogview.findViewById(R.id.sure);
        sure.setText("好的");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoticeDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Looks up the doctor for the scanned code. A successful reply whose result map has "userId"
     * moves on to bindDoctor with that id. A failed reply shows its error message, or a generic
     * one when it is null, and a parse error shows a third message.
     */
    public void getDoctorInfo(String code) {
        new HttpInterface(ScanActivity.this).getDoctorInfoByCode(code, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(ScanActivity.this, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    BaseMapModel findDoc = JSON.parseObject(response.toString(), BaseMapModel.class);
                    if (findDoc != null && findDoc.isSuccess()) {
                        // When the reply succeeds but has no "userId", nothing is shown and the
                        // screen stays open.
                        if (findDoc.getResult() != null && findDoc.getResult().containsKey("userId")) {
                            String docid = (String) findDoc.getResult().get("userId");
                            bindDoctor(docid);
                        }
                    } else {
                        if (findDoc != null) {
                            ToastUtil.showShort(ScanActivity.this, findDoc.getErrorMessage());
                        } else {
                            ToastUtil.showShort(ScanActivity.this, getString(R.string.error_msg0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(ScanActivity.this, getString(R.string.error_msg1));
                }
            }
        });
    }

    /**
     * Binds the user to docId, sending bindDoctorCode along with it. The reply is read as
     * BaseRes<Boolean>, and only isSuccess() is checked, not the Boolean payload.
     */
    public void bindDoctor(String docId) {
        new HttpInterface(ScanActivity.this).doAddDoctor(docId, bindDoctorCode, new OkHttpClientManager.ResultCallbackListener() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShort(ScanActivity.this, getString(R.string.error_msg2));
            }

            @Override
            public void onResponse(Object response) {
                try {
                    BaseRes<Boolean> bind = (BaseRes<Boolean>) GsonConvert.fromJson(response.toString(),
                            new TypeToken<BaseRes<Boolean>>() {
                            }.getType());
                    if (bind != null && bind.isSuccess()) {
                        ToastUtil.showShort(ScanActivity.this, "关注成功");
                        // Flags the main tab for a reload and broadcasts "DoRefresh" before the
                        // doctor's detail screen opens and this one finishes.
                        TabMainFragment.IsRefresh = true;
                        LiveEventBus.get("DoRefresh").post("refresh");
                        Intent intent = new Intent(ScanActivity.this, DoctorDetailActivity.class);
                        intent.putExtra("doctorId", docId);
                        startActivity(intent);
                        finish();
                    } else {
                        if (bind != null) {
                            ToastUtil.showShort(ScanActivity.this, bind.getErrorMessage());
                        } else {
                            ToastUtil.showShort(ScanActivity.this, getString(R.string.error_msg0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(ScanActivity.this, getString(R.string.error_msg1));
                }
            }
        });
    }

    /**
     * Passed to the selector as its current selection and replaced by the "select_result" list
     * when a pick returns.
     */
    private ArrayList<String> mSelectPath = new ArrayList<String>();

    // 选取照片
    // open multiple image select activity
    private void pickImage() {
        // Opens a single-image picker only when both camera and storage permissions are held.
        // Otherwise it asks for both, and the grant callback brings control back here.
        String perms[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(EasyPermissions.hasPermissions(this, perms)){
            int maxNum = 1;
            MultiImageSelector selector = MultiImageSelector.create(this, REQUEST_IMAGE);
            selector.count(maxNum);
            selector.single();
            selector.origin(mSelectPath);
            selector.onlyeCamera(false);    //是否只有拍照功能
            selector.start();
        }else{
            EasyPermissions.requestPermissions(this, "应用需要文件读写和照相机权限，请授权", REQUEST_PERMISSION_STORAGE_READ_WRITE_CAMERA, perms);
        }
    }

    /**
     * Asks for one permission, first showing a rationale dialog when the system says one is
     * needed. The request is made only on API 23 and up, where Activity.requestPermissions exists.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                requestPermissions(new String[]{permission}, requestCode);
                            }
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{permission}, requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the outcome to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The picker is reopened only when both requested permissions were granted in this one
        // callback. A partial grant does nothing here.
        if(perms.size() == 2 ){
            pickImage();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, "应用需要文件读写和照相机权限，请授权", Toast.LENGTH_SHORT).show();
    }

    // 选取照片 回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // CropHelper gets every successful result, whatever its request code, before the
            // image-pick case is checked.
            CropHelper.getInstance(this).onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_IMAGE) {
                mSelectPath = data.getStringArrayListExtra("select_result");
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    // Decoding a full image is too slow for the main thread. The result goes back
                    // through mHand, and a null result shows the failure toast.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // Returns null when the file cannot be decoded. syncDecodeQRCode then
                            // catches the failure and returns null.
                            Bitmap inbp = getDecodeAbleBitmap(mSelectPath.get(0));
                            // 从bitmap 中读取二维码
                            String result = syncDecodeQRCode(inbp);
                            Message msg = Message.obtain();
                            msg.obj = result;
                            msg.what = 20;
                            mHand.sendMessage(msg);
                        }
                    }.start();
                }
            }
        }
    }

    // 使用谷歌的zxing包中的QRCodeReader解码
    public static String decodeQRCode(Bitmap bitmap) {
        // Tries only the QR formats that DecodeFormatManager lists, using a single
        // GlobalHistogramBinarizer pass. Returns null when no code is found or the checksum or
        // format check fails.
        Map<DecodeHintType, Object> hints = new Hashtable<>(2);

        Vector decodeFormats = new Vector<BarcodeFormat>();

        if (decodeFormats.isEmpty()) {
            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];

        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap bBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        Result result = null;
        try {
            result = reader.decode(bBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (com.google.zxing.FormatException e) {
            e.printStackTrace();
        }
        if (result != null) {
            return result.getText();
        }
        return null;
    }

    public static String syncDecodeQRCode(Bitmap bB) {
        // Decodes any of the 17 listed formats with MultiFormatReader, trying HybridBinarizer
        // first and then GlobalHistogramBinarizer on the same pixels. Returns null when both fail,
        // or when the bitmap is null and no source could be built.
        Map hints = new EnumMap(DecodeHintType.class);

        List allFormats = new ArrayList();
        allFormats.add(BarcodeFormat.AZTEC);

        allFormats.add(BarcodeFormat.CODABAR);

        allFormats.add(BarcodeFormat.CODE_39);

        allFormats.add(BarcodeFormat.CODE_93);

        allFormats.add(BarcodeFormat.CODE_128);

        allFormats.add(BarcodeFormat.DATA_MATRIX);

        allFormats.add(BarcodeFormat.EAN_8);

        allFormats.add(BarcodeFormat.EAN_13);

        allFormats.add(BarcodeFormat.ITF);

        allFormats.add(BarcodeFormat.MAXICODE);

        allFormats.add(BarcodeFormat.PDF_417);

        allFormats.add(BarcodeFormat.QR_CODE);

        allFormats.add(BarcodeFormat.RSS_14);

        allFormats.add(BarcodeFormat.RSS_EXPANDED);

        allFormats.add(BarcodeFormat.UPC_A);

        allFormats.add(BarcodeFormat.UPC_E);

        allFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);

        hints.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        RGBLuminanceSource source = null;
        try {
            int width = bB.getWidth();//获取位图的宽
            int height = bB.getHeight();//获取位图的高
            // Holds one ARGB int per pixel, so memory grows with width × height. This is why
            // gallery images are scaled down first.
            int[] pixels = new int[width * height];//通过位图的大小创建像素点数组

            bB.getPixels(pixels, 0, width, 0, 0, width, height);
            source = new RGBLuminanceSource(width, height, pixels);
            MultiFormatReader reader = new MultiFormatReader();//初始化解析对象
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            Result result = reader.decode(binaryBitmap, hints);
            String text = result.getText();
            return text;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The fallback runs only when the luminance source was built, so a failure while
                // reading the bitmap returns null without a second try.
                if (source != null) {
                    MultiFormatReader reader = new MultiFormatReader();//初始化解析对象
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                    Result result = reader.decode(binaryBitmap, hints);
                    String text = result.getText();
                    return text;
                }
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
            return null;
        }
    }

    // 压缩图片
    private static Bitmap getDecodeAbleBitmap(String path) {
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, option);

            // Scales by width alone against 800 px. A 4000 px wide image gives 5, which
            // BitmapFactory may round to a power of two. Widths below 1600 give 0 or 1, and both
            // mean full size.
            int sampleSize = option.outWidth / 800;
            option.inSampleSize = sampleSize > 0 ? sampleSize : 1;
            option.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, option);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Picks a power-of-two sample size. It keeps doubling while both half-dimensions, divided by
     * the current size, still exceed the request, so the decoded image stays at least as large as
     * requested on both sides.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的宽度和高度
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int heightRatio = height / 2;
            int widthRatio = width / 2;
            // For 4000×3000 with a 800×600 request: halves are 2000×1500. 2000 > 800 and 1500 >
            // 600 gives 2; 1000 > 800 and 750 > 600 gives 4; 500 ≤ 800 stops. The result is 4,
            // which yields 1000×750.
            while ((heightRatio / inSampleSize) > reqHeight && (widthRatio / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Reads only the bounds on the first pass, computes the sample size from them, then decodes
     * the pixels on the second pass.
     */
    public static Bitmap decodeSampledBitmapFromFile(String pathName,
                                                     int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(pathName, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Request code for the image selector; onActivityResult uses it to tell the pick result apart.
     */
    private static final int REQUEST_IMAGE = 3;//图库选取

    /**
     * Request code passed to EasyPermissions when pickImage has to ask for camera and storage
     * access.
     */
    protected static final int REQUEST_PERMISSION_STORAGE_READ_WRITE_CAMERA = 100;

}
