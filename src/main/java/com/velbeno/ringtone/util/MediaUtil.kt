package com.velbeno.ringtone.util

import android.content.Context
import android.provider.MediaStore
import com.kwai.app.toast.ToastUtils
import com.velbeno.ringtone.R
import java.io.File

/**
 * Media helpers for pictures kept on disk.
 */
object MediaUtil {
    /**
     * Adds the picture file to the system gallery and tells the user whether it worked.
     */
    @JvmStatic
    fun saveToGallery(context: Context, path: String) {
        val file = File(path)
        val saved = file.exists() && try {
            MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, file.name, null) != null
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        ToastUtils.showMessage(if (saved) R.string.save_success else R.string.no_sdcard_permission_info)
    }
}
