// Stand-in for zxing-lite 1.x (no registry here serves it): the opened camera. The device's
// camera is opened when first asked for; no preview is shown and nothing is decoded from it.
package com.king.zxing.camera.open;

import android.hardware.Camera;

public class OpenCamera {
    private Camera camera;

    @SuppressWarnings("deprecation")
    public Camera getCamera() {
        if (camera == null) {
            camera = Camera.open();
        }
        return camera;
    }
}
