package com.velbeno.ringtone.edit.utils

import com.velbeno.ringtone.storage.CacheDirHelper
import java.io.File

/**
 * Where the edit pages write: made ringtones go to the ringtone folder the drafts list reads, their
 * skin files to the skin folder read beside it, clips and intermediate exports to the edit temp dir.
 */
object EditFileUtils {
    @JvmStatic
    fun getAudioDir(): File = CacheDirHelper.getRingtoneDir()

    @JvmStatic
    fun outputDir(): File = getAudioDir()

    @JvmStatic
    fun getSkinDir(): File = AppDirectories.getSkinDir()

    @JvmStatic
    fun getClipDir(): File = AppDirectories.getTempDir()

    @JvmStatic
    fun getCacheDir(): File = AppDirectories.getTempDir()
}
