/*
 * Collects device identifiers and build facts, caching the IMEI, Android ID and OAID in static
 * fields. The IMEI and OAID lookups fall back instead of throwing: the IMEI to a fixed
 * placeholder, the OAID to null while the identifier SDK is started. The OAID reaches callers only
 * on a later call, after the SDK callback has saved it to shared preferences.
 */
package com.gardetro.fcamera.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;

public final class DeviceInfo {
    private static String imei;
    private static String androidId;
    private static String oaid;
    public static int oaidInitResult;

    public static String getManufacturer() {
        // Concatenation turns a null field into the text null rather than a null reference.
        return Build.MANUFACTURER + "";
    }

    @SuppressWarnings("MissingPermission")
    public static String getImei(Context context) {
        // Once the field holds a value, including the placeholder stored at the end, every later
        // call returns it.
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        try {
            // From API 29, and from API 23 without READ_PHONE_STATE, the placeholder is returned
            // uncached, so on API 23 to 28 a later grant can still yield the real id.
            if (Build.VERSION.SDK_INT >= 29) {
                return "DEMO_DEFAULT_IMEI";
            }
            if (Build.VERSION.SDK_INT >= 23) {
                if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    return "DEMO_DEFAULT_IMEI";
                }
            }
            // The assignment caches the telephony id; a null or empty result, or any thrown error,
            // falls through to the cached placeholder.
            if (!TextUtils.isEmpty(imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getDeviceId())) {
                return imei;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return imei = "DEMO_DEFAULT_IMEI";
    }

    public static String getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            // versionCode is an int turned into text; on failure both version getters return empty
            // text.
            return String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getModel() {
        return Build.MODEL + "";
    }

    public static String getAndroidId(Context context) {
        if (TextUtils.isEmpty(androidId)) {
            // The lookup is repeated while the cached value is null or empty.
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    @Nullable
    public static String getOaid(Context context, @Nullable IIdentifierListener listener) {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        // A value saved by an earlier SDK callback is adopted into the cache.
        if (!TextUtils.isEmpty(oaid = SharedPrefs.getString("nwkj_oaid", ""))) {
            return oaid;
        }
        // If InitSdk throws, the previous stored result is kept.
        int res = oaidInitResult;
        try {
            // The callback can run after this method returns; it first forwards to the listener,
            // then saves a non-empty OAID to preferences without setting the static field.
            res = MdidSdkHelper.InitSdk(context, true, (isSupport, idSupplier) -> {
                try {
                    if (listener != null) {
                        listener.OnSupport(isSupport, idSupplier);
                    }
                    if (idSupplier != null) {
                        String oaid = idSupplier.getOAID();
                        if (!TextUtils.isEmpty(oaid)) {
                            SharedPrefs.putString("nwkj_oaid", oaid);
                        }
                    }
                } catch (Throwable ignored) {
                }
            });
        } catch (Throwable ignored) {
        }
        oaidInitResult = res;
        // This path always returns null, and the OAID comes back on a call made after the callback
        // has saved it.
        return null;
    }
}
