package com.velbeno.ringtone.util

import android.app.WallpaperManager
import android.content.Context
import android.graphics.BitmapFactory
import android.provider.MediaStore
import com.kwai.app.toast.ToastUtils
import com.velbeno.ringtone.R
import java.io.File

/**
 * Media actions on pictures kept on disk.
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

    /** Makes the picture at [path] the home-screen wallpaper. */
    @JvmStatic
    fun setWallpaper(context: Context, path: String) {
        WallpaperManager.getInstance(context).setBitmap(BitmapFactory.decodeFile(path))
    }
}
