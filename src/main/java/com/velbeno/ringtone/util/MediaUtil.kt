package com.velbeno.ringtone.util

import android.app.WallpaperManager
import android.content.Context
import android.graphics.BitmapFactory

/** Media actions on local files. */
object MediaUtil {
    /** Makes the picture at [path] the home-screen wallpaper. */
    @JvmStatic
    fun setWallpaper(context: Context, path: String) {
        WallpaperManager.getInstance(context).setBitmap(BitmapFactory.decodeFile(path))
    }
}
