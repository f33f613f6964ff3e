// Stand-in for zxing-lite 1.x (no registry here serves it): the camera manager, with no camera to open.
package com.king.zxing.camera;

import com.king.zxing.camera.open.OpenCamera;

public class CameraManager {
    private final OpenCamera openCamera = new OpenCamera();

    public OpenCamera getOpenCamera() {
        return openCamera;
    }
}
