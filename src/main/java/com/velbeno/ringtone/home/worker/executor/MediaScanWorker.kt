/*
 * Each time HomeActivity is created, points the shared MediaScanner at the photo cache directory
 * and the external storage root, limits it to audio and video MIME types, then connects it.
 */
package com.velbeno.ringtone.home.worker.executor

import android.os.Bundle
import android.os.Environment
import com.velbeno.meida.MediaScanner
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.BaseHomeWorker
import com.velbeno.ringtone.storage.CacheDirHelper

/**
 * 媒体扫描
 */
class MediaScanWorker : BaseHomeWorker() {
  override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
    super.onCreate(activity, savedInstanceState)
    MediaScanner.INSTANCE.apply {
      filePaths = arrayOf(CacheDirHelper.getPhotoDir().absolutePath, Environment.getExternalStorageDirectory().absolutePath)
      mimeTypes = arrayOf("audio/*", "video/*")
      try {
        // A null connection makes the !! throw; the catch absorbs that and any connect failure, so
        // activity creation goes on.
        connection!!.connect()
      } catch (th: Throwable) {
        th.printStackTrace()
      }
    }
  }
}
