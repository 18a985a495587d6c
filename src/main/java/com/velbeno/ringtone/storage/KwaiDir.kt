package com.velbeno.ringtone.storage

import java.io.File

/**
 * Working folders of the SDKs under the app's storage root: cache, diagnosis logs and temp files.
 */
object KwaiDir {

    @JvmStatic
    fun getCacheDir(): File = CacheDirHelper.ensure(File(CacheDirHelper.rootDir, "cache"))

    @JvmStatic
    fun getDiagnosisDir(): File = CacheDirHelper.ensure(File(CacheDirHelper.rootDir, "diagnosis"))

    @JvmStatic
    fun getTmpDir(): File = CacheDirHelper.ensure(File(CacheDirHelper.rootDir, "tmp"))
}
