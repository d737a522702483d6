/*
 * Holds a process-wide Context set by init; getContext throws until init has run, and a later init
 * call replaces the stored context.
 */
package com.gardetro.fcamera.util;

import android.content.Context;

public final class AppContext {
    public static boolean initialized;
    public static Context appContext;

    public static void init(Context context) {
        appContext = context;
        initialized = true;
    }

    public static Context getContext() {
        if (!initialized) {
            throw new RuntimeException("you should call init first!");
        }
        return appContext;
    }
}
