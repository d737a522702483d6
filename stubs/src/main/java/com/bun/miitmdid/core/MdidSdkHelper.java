package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

/**
 * Stand-in for the MSA OAID SDK's entry point (not the real SDK, which no registry serves). It
 * behaves like a phone without OAID support: the listener hears "not supported" and no supplier.
 */
public class MdidSdkHelper {
    /** Non-zero: the SDK could not provide an OAID on this device. */
    private static final int NOT_SUPPORTED = 1;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return NOT_SUPPORTED;
    }
}
