/*
 * Computes pixel sizes for 8, 18 and 24 dp when the class is first used, so AppContext must be
 * initialised before then; the result is truncated, e.g. 18 dp at density 2.625 gives 47 px.
 */
package com.gardetro.fcamera.util;

import android.content.Context;

public final class DpSizes {
    public static final int size8dp = DpSizes.dpToPx(8);
    public static final int size18dp = DpSizes.dpToPx(18);
    public static final int size24dp = DpSizes.dpToPx(24);

    private static int dpToPx(float dp) {
        Context context = AppContext.getContext();
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (scale * dp);
    }
}
