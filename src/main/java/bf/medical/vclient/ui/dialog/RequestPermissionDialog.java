package bf.medical.vclient.ui.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import bf.medical.vclient.R;
import bf.medical.vclient.util.Utils;

/**
 * Says at the top of the screen what a permission is for, while the system prompt asks for it.
 * type 0: camera and storage; type 1: storage (files).
 */
public class RequestPermissionDialog extends Dialog {

    public static final int TYPE_CAMERA_STORAGE = 0;
    public static final int TYPE_STORAGE = 1;

    private final int type;

    public RequestPermissionDialog(@NonNull Context context, int type) {
        super(context, R.style.CommonDialog);
        this.type = type;
    }

    /**
     * The permissions that a type explains.
     */
    private static String[] getPermissions(int type) {
        if (type == TYPE_CAMERA_STORAGE) {
            return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        // Any type other than TYPE_CAMERA_STORAGE gets the storage list, the same fallback
        // onCreate uses for its texts.
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * True while the permissions of this type are not all granted yet.
     */
    public static boolean isShow(int type) {
        // Static and needs no dialog instance. Call it first, and build the dialog only when it
        // returns true.
        Context context = Utils.getContext();
        for (String perm : getPermissions(type)) {
            // Stops at the first permission not granted. One missing permission is enough to show
            // the dialog.
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_request_permission);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);
        // Any other type value falls through to the storage texts.
        if (type == TYPE_CAMERA_STORAGE) {
            tvTitle.setText(R.string.permission_camera_storage_title);
            tvContent.setText(R.string.permission_camera_storage_content);
        } else {
            tvTitle.setText(R.string.permission_storage_title);
            tvContent.setText(R.string.permission_storage_content);
        }
        // Shown at the top, above the system prompt, without dimming the screen behind it.
        Window window = getWindow();
        // With no window, the dialog keeps the placement of the CommonDialog style.
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
