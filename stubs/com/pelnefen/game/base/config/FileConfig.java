// Stand-in for the Leto mini-game SDK's file locations (not served): the SDK's save folder, under
// the root the SDK is given at start.
package com.pelnefen.game.base.config;

import android.content.Context;

import java.io.File;

public final class FileConfig {
    private static String defaultSaveRootPath;

    private FileConfig() {}

    public static void setDefaultSaveRootPath(String path) {
        defaultSaveRootPath = path;
    }

    /** The "leto" folder under the root set (the app's cache folder when none is). */
    public static String getDefaultSaveRootPath(Context context) {
        String root = defaultSaveRootPath != null ? defaultSaveRootPath : context.getCacheDir().getPath();
        return new File(root, "leto").getPath();
    }
}
