// Stand-in for the Leto mini-game SDK's cache cleaner (not served): empties the app's cache
// folders, the WebView's data folder and a given folder.
package com.pelnefen.game.base.util;

import android.content.Context;

import java.io.File;

public final class DataCleanManager {
    private DataCleanManager() {}

    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void cleanExternalCache(Context context) {
        deleteContents(context.getExternalCacheDir());
    }

    public static void cleanWebview(Context context) {
        deleteContents(new File(context.getApplicationInfo().dataDir, "app_webview"));
    }

    public static void cleanCustomCache(String path) {
        deleteContents(new File(path));
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteContents(f);
            f.delete();
        }
    }
}
