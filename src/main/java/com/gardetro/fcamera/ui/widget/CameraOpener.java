package com.gardetro.fcamera.ui.widget;

import android.hardware.Camera;
import android.util.Log;

public final class CameraOpener {
    Camera camera;
    int cameraId = 0;
    boolean previewing;

    // Opens every back-facing camera in turn, releasing the one before, and returns the last one that opened
    public final Camera openBackCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera camera2 = null;
        int numberOfCameras = Camera.getNumberOfCameras();
        String str = "ady";
        Log.e(str, "cameraCount: ".concat(String.valueOf(numberOfCameras)));
        this.previewing = true;
        int i = 0;
        while (i < numberOfCameras) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == 0) {
                try {
                    Camera open = Camera.open(i);
                    this.cameraId = i;
                    if (camera2 != null) {
                        camera2.release();
                    }
                    camera2 = open;
                } catch (RuntimeException e) {
                    StringBuilder sb = new StringBuilder("Camera failed to open: ");
                    sb.append(e.getLocalizedMessage());
                    Log.e(str, sb.toString());
                }
            }
            i++;
        }
        return camera2;
    }
}
