/*
 * Reports whether shared external storage is mounted, read-only included, since the finders only
 * read from it.
 */
package com.velbeno.media.finder;

import android.os.Environment;
import android.text.TextUtils;

public final class StorageUtils {
    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return TextUtils.equals("mounted", state) || TextUtils.equals("mounted_ro", state);
    }
}
