/*
 * Base activity that runs a fixed startup sequence for its subclasses and adds shared helpers for
 * empty-state views and runtime-permission prompts. onCreate sets the subclass layout, binds
 * views, then calls init and updateUI in that order. The resume, pause and destroy hooks forward
 * to the IM manager, Umeng analytics and the Umeng share API. The permission dialog keeps its
 * instance in a field, so a second prompt replaces the first. Its confirm path uses hasPermission
 * and openSettingForPromiess to send the user to the app's system settings when access is still
 * missing.
 */
package bf.app.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bf.medical.vclient.R;
import bf.medical.vclient.provider.im.IMManager;

import butterknife.ButterKnife;

import com.zenlevio.toolslib.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

public abstract class BaseExActivity extends BaseActivity {


    /**
     * 初始化布局文件
     */
    protected abstract int initLayoutId();

    /**
     * 初始化
     */
    protected abstract void init();

    /**
     * 刷新UI
     */
    protected abstract void updateUI();


    /**
     * Starts the given activity class using the stored context field; no extras or flags are
     * added.
     */
    protected void startActivity(Class<?> obj) {
        startActivity(new Intent(context, obj));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds, because binding looks up views in the
        // inflated content; init then runs before updateUI so the refresh sees initialized state.
        setContentView(initLayoutId());
        ButterKnife.bind(this);

        init();
        updateUI();
    }


    public void initTitleHolder(View rootView) {

    }

    public View getEmptyView(String title) {
        return getEmptyView(title, null);
    }

    /**
     * Passing root with attach set to false lets root supply layout params without adding the
     * view; a null or empty title leaves the layout's default text in tv_empty.
     */
    public View getEmptyView(String title, ViewGroup root) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, root, false);
        TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
        if (!TextUtils.isEmpty(title)) {
            tvEmpty.setText(title);
        }
        return emptyView;

    }

    @Override
    protected void onResume() {
        super.onResume();
        IMManager.getInstance().checkCallSession();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Holds the most recent permission dialog, so a repeated prompt dismisses the one still
     * showing instead of stacking another.
     */
    Dialog dialog_permission;

    /**
     * The cancel handler casts context to Activity, so context must be one. Cancel finishes that
     * activity, while confirm opens settings only when any listed permission is still denied.
     */
    public void confirmPermissionDialog(final Context context, String message, final String[] permissions) {
        Dialog dialog = this.dialog_permission;
        if (dialog != null && dialog.isShowing()) {
            this.dialog_permission.dismiss();
        }
        View contentView = View.inflate(context, R.layout.dialog_custom, null);
        TextView tvMessage = contentView.findViewById(R.id.text_dialog);
        tvMessage.setText(message);
        this.dialog_permission = new AlertDialog.Builder(context, R.style.NoteDialog).setCancelable(false).create();
        // show() comes before setting the window's content view, so the custom view replaces the
        // layout the AlertDialog installs when it is first shown.
        this.dialog_permission.show();
        this.dialog_permission.getWindow().setContentView(contentView);
        Window window = this.dialog_permission.getWindow();
        window.getDecorView().setPadding(DensityUtils.dp2px(context, 20.0f), 0, DensityUtils.dp2px(context, 20.0f), 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the dialog takes full width inside the 20dp
        // side padding, and its height fits the content.
        attributes.width = -1;
        attributes.height = -2;
        window.setAttributes(attributes);
        TextView tvCancel = contentView.findViewById(R.id.cancle);
        tvCancel.setText("取消");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseExActivity.this.dialog_permission.dismiss();
                ((Activity) context).finish();
            }
        });
        TextView tvSure = contentView.findViewById(R.id.sure);
        tvSure.setText("授权");
        tvSure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseExActivity.this.dialog_permission.dismiss();
                if (!BaseExActivity.this.hasPermission(context, permissions)) {
                    BaseExActivity.openSettingForPromiess(context);
                }
            }
        });
    }

    /**
     * Returns false on the first permission that is not granted; an empty array, or an API level
     * below 23, yields true.
     */
    public boolean hasPermission(Context context, String[] permissions) {
        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        Log.w("PERMISSION_RESULT", "hasPermissions: API version < M, returning true by default");
        return true;
    }

    public static void openSettingForPromiess(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens the app details page for this package; FLAG_ACTIVITY_NEW_TASK lets a non-activity
        // context start it.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

}
