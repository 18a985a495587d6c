package com.solmetix.security.accessibilitysuper.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solmetix.security.accessibilitysuper.GlobalConfig;

import java.io.File;

/** Where the rule files are kept: the app's files dir, "permission_rules". */
public final class StorageUtil2 {

    public static String getStorageDir() {
        File dir = new File(GlobalConfig.getInstance().context.getFilesDir(), "permission_rules");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Whether the app may write external storage. */
    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
