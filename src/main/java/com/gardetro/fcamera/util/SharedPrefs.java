/*
 * Wraps SharedPreferences so each key lives in its own preferences file named after that key,
 * written with apply and read with a default.
 */
package com.gardetro.fcamera.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gardetro.fcamera.App;

public final class SharedPrefs {
    public static SharedPreferences getPrefs(String key) {
        Context context = App.instance;
        // Mode 0 is MODE_PRIVATE, and App.instance must already exist.
        return context.getSharedPreferences(key, 0);
    }

    public static void putString(
            @NonNull String key,
            @Nullable String value) {
        SharedPreferences prefs = getPrefs(key);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getString right after sees the new value.
        editor.apply();
    }


    @Nullable
    public static String getString(
            @NonNull String key,
            @Nullable String defaultValue) {
        SharedPreferences prefs = getPrefs(key);
        return prefs.getString(key, defaultValue);
    }


}
