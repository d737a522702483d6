/*
 * Toggles view visibility; INVISIBLE keeps the view's layout space, while GONE removes it from
 * layout.
 */
package com.gardetro.fcamera.util;

import android.view.View;

public final class ViewUtils {

    public static void setVisibleOrInvisible(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }


    public static void setVisibleOrGone(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
