/*
 * Resolves a channel id at most once per process while lookups succeed: first the static cache,
 * then shared preferences, then the first line of the cid.dat asset, which is written back to
 * preferences.
 */
package com.gardetro.fcamera.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.DataInputStream;

public class ChannelUtils {
    private static String channelId;
    private static final String DEFAULT_KEY = "a";

    /**
     * 从缓存中读取Channel ID
     */
    public static String getChannelId(Context context) {
        // A stored empty value counts as missing, so the asset is read again.
        if (channelId == null) {
            String channel = SharedPrefs.getString("com.com.nwkj.fcamera.channel.id", "");
            if (!TextUtils.isEmpty(channel)) {
                channelId = channel;
            } else {
                // If reading the asset fails, null is stored and cached, and the null check makes
                // the next call try again.
                channelId = readChannelFromAssets(context);
                SharedPrefs.putString("com.com.nwkj.fcamera.channel.id", channelId);
            }
        }
        return channelId;
    }

    private static String readChannelFromAssets(Context context) {
        String channel = null;
        AssetManager assetManager = context.getAssets();
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(assetManager.open("cid.dat"));
            // Only the trimmed first line is used; any read error, or an asset with no line,
            // leaves the result null.
            channel = dis.readLine().trim();
        } catch (Exception e) {
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception e) {
                }
            }
        }
        return channel;
    }
}
