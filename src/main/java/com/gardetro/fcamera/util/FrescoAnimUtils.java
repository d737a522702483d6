/*
 * Loads an animated drawable resource into a Fresco view with autoplay off; the animation starts
 * only if a caller-supplied check passes once the final image is set, and a running animation can
 * be stopped on request.
 */
package com.gardetro.fcamera.util;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.view.SimpleDraweeView;

public final class FrescoAnimUtils {

    public static void loadAnimatedImage(SimpleDraweeView target, int resID, rx.functions.Func0<Boolean>
            shouldStart) {
        com.facebook.drawee.controller.BaseControllerListener listener = new com.facebook.drawee.controller.BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo,
                                        Animatable animatable) {
                // shouldStart is called when loading finishes, not when loadAnimatedImage runs, so
                // its answer reflects the state at that moment.
                if (shouldStart.call() && animatable != null) {
                    animatable.start();
                }
            }
        };
        com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder builder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
        builder.setAutoPlayAnimations(false);
        builder.setControllerListener(listener);
        target.setController(builder.
                setUri(com.facebook.common.util.UriUtil.getUriForResourceId(resID)).
                build());
    }

    public static void stopAnimation(SimpleDraweeView target) {
        // A view with no controller, or whose animatable is missing or not running, is left
        // unchanged.
        if (target.getController() == null) {
            return;
        }
        Animatable animatable = target.getController().getAnimatable();
        if (animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
    }
}
