/*
 * Gives true only when ContextCompat reports PERMISSION_GRANTED for the given permission.
 */
package com.gardetro.fcamera.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {
    public static boolean hasPermission(Context ctx, String perm) {
        return androidx.core.content.ContextCompat.checkSelfPermission(ctx, perm) == PackageManager.PERMISSION_GRANTED;
    }
}
