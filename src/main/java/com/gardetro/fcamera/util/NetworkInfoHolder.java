/*
 * A mutable static slot for one NetworkInfo that starts as null.
 */
package com.gardetro.fcamera.util;

import android.net.NetworkInfo;

public final class NetworkInfoHolder {
    public static NetworkInfo networkInfo;
}
