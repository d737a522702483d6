/*
 * Opens a back-facing camera for CameraCallback and records its id in cameraId, which
 * CameraCallback then uses to read the sensor orientation. The camera field is written by
 * CameraCallback and not read here.
 */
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
        Camera backCamera = null;
        int numberOfCameras = Camera.getNumberOfCameras();
        Log.e("ady", "cameraCount: " + numberOfCameras);
        // Set before any open is tried, so it is true even when null is returned.
        this.previewing = true;
        int i = 0;
        while (i < numberOfCameras) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    Camera opened = Camera.open(i);
                    // Assigned only after open succeeds. Example: cameras 0 back, 1 front, 2 back
                    // opens 0, then opens 2 and releases 0, returning camera 2 with cameraId 2.
                    this.cameraId = i;
                    if (backCamera != null) {
                        backCamera.release();
                    }
                    backCamera = opened;
                } catch (RuntimeException e) {
                    Log.e("ady", "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
            i++;
        }
        return backCamera;
    }
}
