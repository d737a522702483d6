/*
 * Connects a SurfaceView to a CameraCallback, which then drives the camera from the surface's
 * create, change and destroy events.
 */
package com.gardetro.fcamera.ui.widget;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class CameraPreview {
    CameraCallback callback = new CameraCallback();
    Context context;
    SurfaceHolder holder;
    SurfaceView surfaceView;

    public final void bind(Context context, SurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
        this.holder = surfaceView.getHolder();
        this.holder.addCallback(this.callback);
        this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Surface callbacks arrive on later main-thread passes, so the context is set before
        // surfaceCreated needs it.
        this.callback.context = this.context;
    }
}
