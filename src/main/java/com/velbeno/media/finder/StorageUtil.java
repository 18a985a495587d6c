/*
 * Reports whether external storage is available, counting a read-only mount as available as well
 * as a writable one.
 */
package com.velbeno.media.finder;

import android.os.Environment;
import android.text.TextUtils;

public final class StorageUtil {
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (TextUtils.equals("mounted", state) || TextUtils.equals("mounted_ro", state)) {
            return true;
        } else {
            return false;
        }
    }
}
