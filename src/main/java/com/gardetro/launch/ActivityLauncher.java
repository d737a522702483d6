/*
 * Starts an activity from any context. Non-Activity contexts get FLAG_ACTIVITY_NEW_TASK, which
 * Android needs for such starts, and a RuntimeException from the start is logged as a warning, not
 * thrown.
 */
package com.gardetro.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts activities from any context, such as a receiver's application context.
 */
public enum ActivityLauncher {
    INSTANCE;

    public void startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w("ActivityLauncher", "cannot start " + intent, e);
        }
    }
}
