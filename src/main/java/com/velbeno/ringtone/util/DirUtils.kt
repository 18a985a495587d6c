package com.velbeno.ringtone.util

import java.io.File

/**
 * Folder helpers.
 */
object DirUtils {
    /** Creates the folder (and its parents) when missing. */
    @JvmStatic
    fun ensureDir(dir: File): File {
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
