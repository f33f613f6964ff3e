// Stand-in for zxing-lite 1.x (no registry here serves it): the opened camera, which is absent here.
package com.king.zxing.camera.open;

import android.hardware.Camera;

public class OpenCamera {
    /** Always null: this stand-in opens no camera. */
    @SuppressWarnings("deprecation")
    public Camera getCamera() {
        return null;
    }
}
