package com.velbeno.ringtone.storage

import java.io.File

/**
 * The app's storage root (set at start by the storage module: "ling66" on external storage, else
 * the private "gdata" dir) and the folders under it. Each folder is created when asked for.
 */
object CacheDirHelper {

    @Volatile
    private var root: File? = null

    @JvmStatic
    fun setCacheDir(dir: File) {
        root = dir
    }

    /** The root; before the storage module ran, a folder under the temp dir. */
    @JvmStatic
    val rootDir: File
        get() = root ?: File(System.getProperty("java.io.tmpdir"), "ling66")

    @JvmStatic
    fun getCacheDir(): File = ensure(rootDir)

    /** The base dir the publish page saves to (GlobalConfig.baseDir): the ringtone folder the drafts list reads. */
    @JvmStatic
    fun getBaseDir(): File = getRingtoneDir()

    @JvmStatic
    fun getDirPath(): String = getCacheDir().absolutePath

    @JvmStatic
    fun getDownloadDir(): File = ensure(File(rootDir, "download"))

    @JvmStatic
    fun getPhotoDir(): File = ensure(File(rootDir, "photo"))

    @JvmStatic
    fun getRingtoneDir(): File = ensure(File(rootDir, "ringtone"))

    internal fun ensure(dir: File): File {
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
