// Stand-in for zxing-lite 1.x (no registry here serves it): the base of a scan screen, without a preview.
package com.king.zxing;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the subclass's layout. Nothing is previewed or decoded from the camera, so
 * onResultCallback is never called by this base; the camera behind getCaptureHelper() is opened
 * when first asked for (its torch is what the screen switches).
 */
public abstract class CaptureActivity extends AppCompatActivity {
    private final CaptureHelper captureHelper = new CaptureHelper();

    /** The layout of the scan screen. */
    public abstract int getLayoutId();

    /** The id of the preview's SurfaceView in the layout (unused: there is no preview). */
    public int getSurfaceViewId() {
        return View.NO_ID;
    }

    /** The id of the viewfinder in the layout (unused: there is no preview). */
    public int getViewfinderViewId() {
        return View.NO_ID;
    }

    /**
     * The id of the library's torch view, hidden at start (the library shows it when it is dark);
     * 0: no torch view.
     */
    public int getIvTorchId() {
        return getResources().getIdentifier("ivTorch", "id", getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        int ivTorchId = getIvTorchId();
        if (ivTorchId != 0) {
            findViewById(ivTorchId).setVisibility(View.INVISIBLE);
        }
    }

    public CaptureHelper getCaptureHelper() {
        return captureHelper;
    }

    /** A decoded text; true means the subclass handled it. */
    public boolean onResultCallback(String result) {
        return false;
    }
}
