// Stand-in for the Leto mini-game SDK's folders (not served): the SDK's folder in the app's files
// and the game framework's folder in it.
package com.pelnefen.game.base.util;

import android.content.Context;

import java.io.File;

public final class StorageUtil {
    private StorageUtil() {}

    public static File getLetoAppDir(Context context) {
        return new File(context.getFilesDir(), "leto");
    }

    public static File getFrameworkDir(Context context) {
        return new File(getLetoAppDir(context), "framework");
    }
}
