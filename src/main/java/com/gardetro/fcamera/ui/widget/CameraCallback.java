package com.gardetro.fcamera.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

public final class CameraCallback implements Camera.PreviewCallback, SurfaceHolder.Callback {
    Camera camera;
    CameraOpener cameraOpener = new CameraOpener();
    Context context;
    boolean previewing = this.cameraOpener.previewing;

    public final void onPreviewFrame(byte[] bArr, Camera camera2) {
    }

    public final void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        if (this.camera == null) {
            return;
        }
        if (this.cameraOpener.previewing) {
            this.camera.stopPreview();
        }
        try {
            this.camera.setPreviewDisplay(surfaceHolder);
            this.camera.startPreview();
            this.camera.setPreviewCallback(this);
        } catch (Exception e) {
            Log.e("ady", "Camera preview failed: ".concat(String.valueOf(e.getLocalizedMessage())));
        }
    }

    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        CameraOpener cameraOpener2 = this.cameraOpener;
        cameraOpener2.camera = this.camera;
        this.camera = cameraOpener2.openBackCamera();
        if (this.camera == null) {
            return;
        }
        this.camera.setPreviewCallback(this);
        Activity activity = (Activity) this.context;
        int i = this.cameraOpener.cameraId;
        Camera camera2 = this.camera;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(i, cameraInfo);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int i2 = 0;
        switch (rotation) {
            case 1:
                i2 = 90;
                break;
            case 2:
                i2 = 180;
                break;
            case 3:
                i2 = 270;
                break;
        }
        // Turn the preview to match the display rotation, mirrored for a front camera
        int i3 = cameraInfo.facing == 1 ? (360 - ((cameraInfo.orientation + i2) % 360)) % 360 : ((cameraInfo.orientation - i2) + 360) % 360;
        camera2.setDisplayOrientation(i3);
    }

    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        CameraOpener cameraOpener = this.cameraOpener;
        Camera camera2 = this.camera;
        if (camera2 == null) {
            return;
        }
        camera2.setPreviewCallback(null);
        camera2.stopPreview();
        camera2.release();
        cameraOpener.previewing = false;
    }
}
