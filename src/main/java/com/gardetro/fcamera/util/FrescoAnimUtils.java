package com.gardetro.fcamera.util;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.view.SimpleDraweeView;

public final class FrescoAnimUtils {

    /**
     * Auto-play is not set here, and the animation starts on final image load only when
     * shouldStart is true at that moment.
     */
    public static void loadAnimatedImage(SimpleDraweeView target, int resID, rx.c.d_2<Boolean>
            shouldStart) {
        com.facebook.drawee.c.c_2 listener = new com.facebook.drawee.c.c_2() {
            @Override
            public void a(String id, Object imageInfo,
                                        Animatable animatable) {
                if (shouldStart.call() && animatable != null) {
                    animatable.start();
                }
            }
        };
        com.facebook.drawee.c.b_2 builder = com.facebook.drawee.a.a.c_2.a();
        builder.i = false;
        builder.h = listener;
        target.setController(((com.facebook.drawee.a.a.e_2) builder).
                a(com.facebook.common.k.f.a(resID)).
                c());
    }

    public static void stopAnimation(SimpleDraweeView target) {
        // A view with no controller has no animation to stop.
        if (target.getController() == null) {
            return;
        }
        Animatable animatable = target.getController().j();
        if (animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
    }
}
