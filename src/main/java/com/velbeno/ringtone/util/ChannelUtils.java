package com.velbeno.ringtone.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel the app was built for: the manifest meta-data "CHANNEL", read once.
 */
public final class ChannelUtils {

    private static final String DEFAULT_CHANNEL = "official";
    private static String channel;

    private ChannelUtils() {
    }

    public static synchronized String getChannel(Context context) {
        if (channel == null) {
            channel = readChannel(context);
        }
        return channel;
    }

    public static String readChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get("CHANNEL");
            return value == null ? DEFAULT_CHANNEL : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_CHANNEL;
        }
    }
}
