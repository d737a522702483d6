package com.gardetro.fcamera.ui.widget;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class CameraPreview {
    CameraCallback callback = new CameraCallback();
    Context context;
    SurfaceHolder holder;
    SurfaceView surfaceView;

    public final void bind(Context context2, SurfaceView surfaceView2) {
        this.context = context2;
        this.surfaceView = surfaceView2;
        this.holder = surfaceView2.getHolder();
        this.holder.addCallback(this.callback);
        this.holder.setType(3);
        this.callback.context = this.context;
    }
}
