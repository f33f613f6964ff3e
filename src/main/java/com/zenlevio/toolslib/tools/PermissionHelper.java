/*
 * Checks Android runtime permissions and, when any are missing, hands the request to this
 * activity. Each static check builds a checker on the application context. If nothing is missing
 * it returns true at once. Otherwise it starts this activity with the permissions and message as
 * extras and returns false. The activity asks the system in onResume and finishes with
 * PERMISSION_GRANTED once every permission is held. On any denial it shows a dialog that either
 * ends with PERMISSION_DENIED or opens the app's settings page. The isRequireCheck flag keeps
 * onResume from asking again right after a denial.
 */
package com.zenlevio.toolslib.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * 动态权限申请的辅助类<br/>
 * 该类中直接调用check方法 参数必填，最后一个参数为可变数组
 * 权限
 */

public class PermissionHelper extends AppCompatActivity {

    // 跳转到权限设置界面
    private static final String PACKAGE_URL_SCHEME = "package:";
    /**
     * Tags the system request so onRequestPermissionsResult can recognise its own answer; any
     * other request code falls into the denial branch.
     */
    private static final int PERMISSION_REQUEST_CODE = 1122;
    // 需要系统权限组返回给用户
    private static final String EXTRA_PERMISSIONS =
            "extra_permission";

    private static final String EXTRA_MESSAGE =
            "extra_message";

    // 权限检测器
    private PermissionChecker mPermissionChecker;
    //结果标志
    public static final int PERMISSION_GRANTED = -1;
    /**
     * PERMISSION_GRANTED is -1, the same value as Activity.RESULT_OK, so a grant reads as an OK
     * result. This value, 1, is set only when the user cancels the missing-permission dialog.
     */
    public static final int PERMISSION_DENIED = 1;
    // 是否需要系统权限检测
    private boolean isRequireCheck;

    /**
     * 提供给外部调用的检测权限的静态方法
     */
    public static boolean check(Context context, String message, @NonNull
            String... permissions) {
        // The checker reads permission state through the application context; the passed context
        // is otherwise used only to build and start the intent.
        PermissionChecker checker = new PermissionChecker(context);

        // 判断是否已经拥有权限
        if (checker.lacksPermissions(permissions)) {
            Intent intent =
                    new Intent(context, PermissionHelper.class);
            // 把请求的权限传递
            intent.putExtra(EXTRA_PERMISSIONS, permissions);
            intent.putExtra(EXTRA_MESSAGE, message);
            if (permissions!=null)
                context.startActivity(intent);

            // False means the request is still pending. This variant uses startActivity, so the
            // caller receives no result back.
            return false;
        }

        return true;
    }

    /**
     * @param message 权限为什么要使用 例如：定位权限需要用于15分钟自动打卡
     */
    public static boolean check(int requestCode, AppCompatActivity activity, String message, @NonNull
            String... permissions) {
        PermissionChecker checker = new PermissionChecker(activity);

        // 判断是否已经拥有权限
        if (checker.lacksPermissions(permissions)) {
            Intent intent =
                    new Intent(activity, PermissionHelper.class);
            // 把请求的权限传递
            intent.putExtra(EXTRA_PERMISSIONS, permissions);
            intent.putExtra(EXTRA_MESSAGE, message);
            // Started for a result, so the calling activity's onActivityResult receives
            // requestCode together with the result code this activity sets.
            if (permissions!=null)
                activity.startActivityForResult(intent, requestCode);
            return false;
        }

        return true;
    }

    /**
    * @param message 权限为什么要使用 例如：定位权限需要用于15分钟自动打卡
     */
    public static boolean check(Fragment frament, int requestCode, Context context, String message, @NonNull
            String... permissions) {
        PermissionChecker checker = new PermissionChecker(context);

        // 判断是否已经拥有权限
        if (checker.lacksPermissions(permissions)) {
            Intent intent =
                    new Intent(context, PermissionHelper.class);
            // 把请求的权限传递
            intent.putExtra(EXTRA_PERMISSIONS, permissions);
            intent.putExtra(EXTRA_MESSAGE, message);
            // The fragment starts the activity, so the result is routed to the fragment's
            // onActivityResult; the context only builds the checker and the intent.
            if (permissions!=null)
                frament.startActivityForResult(intent, requestCode);

            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent==null||!intent.hasExtra(EXTRA_PERMISSIONS)){
            // Stops a direct launch without the permissions extra, since onResume would then have
            // nothing to request.
            throw new RuntimeException(getClass().getSimpleName()+"需要使用静态方法调用");
        }
        mPermissionChecker = new PermissionChecker(this);
        // True so that the first onResume runs the check.
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the activity returns to the front, for example
        // after the system permission dialog or the settings screen.
        if (isRequireCheck) {
            String[] permissions = getPermissions();
            if (mPermissionChecker.lacksPermissions(permissions)) {
                requestPermissions(permissions);
            } else {
                allPermissionsGranted(permissions);
            }
        } else {
            // This resume was skipped because of a denial; resetting the flag makes the next
            // resume, such as returning from settings, check again.
            isRequireCheck = true;
        }
    }

    private String[] getPermissions() {
        // Read from the launching intent on every call rather than cached in a field.
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }
    private String getMessage() {
        return getIntent().getStringExtra(EXTRA_MESSAGE);
    }

    // 请求权限兼容低版本
    private void requestPermissions(String... permissions) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);

    }

    // 全部权限均已获取
    private void allPermissionsGranted(String... permissions) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        // The result intent carries the granted permissions under the same extra key that was used
        // to request them.
        setResult(PERMISSION_GRANTED, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 获取权限的结果调用
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            // Here the array passed back is the one the system returned, not the one from the
            // launching intent.
            isRequireCheck = true;
            allPermissionsGranted(permissions);
        } else {
            // The system dialog closing triggers onResume. Clearing the flag keeps that resume
            // from requesting again while the explanation dialog below is showing.
            isRequireCheck = false;
            showMissingPermissionDialog();
        }
    }

    // 含有全部的权限
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // True only when the array is not empty and no entry is PERMISSION_DENIED, so one denial
        // fails the whole group.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    // 显示缺失权限提示
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请允许应用获取以下权限");
        // The caller's message explains why the permissions are needed; a null or empty message
        // gives an empty body.
        builder.setMessage(TextUtils.isEmpty(getMessage()) ? "" : getMessage());


        // 拒绝, 返回拒绝结果并关闭当前界面
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel finishes with PERMISSION_DENIED and no data intent.
                        setResult(PERMISSION_DENIED);
                        finish();
                    }
                });

        builder.setPositiveButton("去设置",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This activity stays open. When the user comes back from settings,
                        // isRequireCheck is true again, so onResume re-checks and either finishes
                        // with a grant or asks once more.
                        startAppSettings();
                    }
                });

        builder.show();
    }

    // 启动应用的设置
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the settings screen at this app's own details page.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    /**
     * Holds only the application context, so it keeps no activity alive.
     */
    private static class PermissionChecker {
        private final Context mAppContext;

        public PermissionChecker(Context context) {
            mAppContext = context.getApplicationContext();
        }

        public boolean lacksPermissions(@NonNull String... permissions) {
            for (String permission : permissions) {
                if (lacksPermission(permission)) {
                    // Stops at the first missing permission. An empty array returns false, so
                    // check treats it as already granted.
                    return true;
                }
            }
            return false;
        }

        private boolean lacksPermission(@NonNull String permission) {

            // Any value other than PERMISSION_DENIED counts as held.
            return ContextCompat.checkSelfPermission(mAppContext, permission) == PackageManager.PERMISSION_DENIED;

        }
    }
}
