package com.velbeno.ringtone.util;

import java.io.File;

/**
 * Storage folders.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** Creates the folder when missing; true when it exists and can be written. */
    public static boolean ensureDirectory(File directory) {
        if (!directory.exists() && !directory.mkdirs()) {
            return false;
        }
        return directory.isDirectory() && directory.canWrite();
    }
}
