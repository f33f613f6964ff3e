// Stand-in for zxing-lite 1.x (no registry here serves it): holds the (absent) camera of a scan screen.
package com.king.zxing;

import com.king.zxing.camera.CameraManager;

public class CaptureHelper {
    private final CameraManager cameraManager = new CameraManager();

    public CameraManager getCameraManager() {
        return cameraManager;
    }
}
