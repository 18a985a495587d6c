// Stand-in for the Leto mini-game SDK's app helpers (not served): folders under the SDK's save
// folder and the app's manifest meta-data (the channel is MGC_APPID).
package com.pelnefen.game.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pelnefen.game.base.config.FileConfig;

import java.io.File;

public final class BaseAppUtil {
    private BaseAppUtil() {}

    public static File getDefaultSaveRootPath(Context context, String name) {
        return new File(FileConfig.getDefaultSaveRootPath(context), name);
    }

    public static String getChannelID(Context context) {
        return getMetaStringValue(context, "MGC_APPID");
    }

    /** The manifest meta-data value under key, "" when there is none. */
    public static String getMetaStringValue(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
