/*
 * Shows a live back-camera preview on a SurfaceHolder by following the surface's lifecycle.
 * surfaceCreated opens the camera through CameraOpener, registers this object for preview frames
 * and turns the preview to match the screen. surfaceChanged then attaches the holder and starts
 * the preview, and surfaceDestroyed tears it all down. The opener's previewing flag is the shared
 * state: openBackCamera sets it and surfaceDestroyed clears it. context must be an Activity,
 * assigned by CameraPreview.bind before the surface exists.
 */
package com.gardetro.fcamera.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

public final class CameraCallback implements Camera.PreviewCallback, SurfaceHolder.Callback {
    Camera camera;
    CameraOpener cameraOpener = new CameraOpener();
    Context context;
    /**
     * A copy taken once at construction; the surface methods read cameraOpener.previewing directly
     * instead.
     */
    boolean previewing = this.cameraOpener.previewing;

    public final void onPreviewFrame(byte[] data, Camera camera) {
    }

    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (this.camera == null) {
            return;
        }
        // openBackCamera sets this flag as soon as it runs, so stopPreview is called even on the
        // first change after surfaceCreated.
        if (this.cameraOpener.previewing) {
            this.camera.stopPreview();
        }
        try {
            this.camera.setPreviewDisplay(surfaceHolder);
            this.camera.startPreview();
            this.camera.setPreviewCallback(this);
        } catch (Exception e) {
            Log.e("ady", "Camera preview failed: " + e.getLocalizedMessage());
        }
    }

    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.cameraOpener.camera = this.camera;
        this.camera = this.cameraOpener.openBackCamera();
        if (this.camera == null) {
            return;
        }
        this.camera.setPreviewCallback(this);
        // Throws ClassCastException unless the context given to CameraPreview.bind is an Activity.
        Activity activity = (Activity) this.context;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // cameraId names the camera just returned, so the sensor orientation read here belongs to
        // it.
        Camera.getCameraInfo(this.cameraOpener.cameraId, cameraInfo);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Turn the preview to match the display rotation, mirrored for a front camera
        int displayOrientation = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - ((cameraInfo.orientation + degrees) % 360)) % 360 : ((cameraInfo.orientation - degrees) + 360) % 360;
        // Example: a back sensor at 90 with the display at ROTATION_90 gives (90 - 90 + 360) % 360
        // = 0; a front sensor at 270 with ROTATION_0 gives (360 - 270) % 360 = 90.
        this.camera.setDisplayOrientation(displayOrientation);
    }

    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (this.camera == null) {
            return;
        }
        // The frame callback is removed first so no frame arrives while the camera is stopped and
        // released; clearing previewing stops the next surfaceChanged from calling stopPreview.
        this.camera.setPreviewCallback(null);
        this.camera.stopPreview();
        this.camera.release();
        this.cameraOpener.previewing = false;
    }
}
