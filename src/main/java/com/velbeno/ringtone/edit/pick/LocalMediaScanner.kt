/*
 * Emits, on an io thread at subscription, one MediaItem per non-empty file found in a fixed list
 * of external-storage directories, then completes.
 */
package com.velbeno.ringtone.edit.pick

import android.os.Environment
import com.velbeno.media.MediaItem
import com.velbeno.ringtone.edit.utils.VideoUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File

object LocalMediaScanner {

  // directories relative to the external storage root that are scanned for media files
  private val CACHE_DIRS: ArrayList<String> = arrayListOf(
      "Android/data/com.ss.android.ugc.aweme/cache/cache",
      "Android/gifshow")

  /**
   * Returns the mutable list itself, so entries added by callers change what scanMedia visits.
   */
  @JvmStatic
  fun getCacheDirs() = CACHE_DIRS

  @JvmStatic
  fun scanMedia(): Observable<MediaItem> {
    return Observable.create<MediaItem> { emitter ->
      for (dirName in getCacheDirs()) {
        val file = File(Environment.getExternalStorageDirectory(), dirName)
        // Absent or non-directory paths are skipped, and a null listFiles result counts as no
        // files.
        if (file.exists() && file.isDirectory) {
          // empty files are skipped
          file.listFiles { f -> f.isFile && f.length() > 0 }?.forEach { f ->
            emitter.onNext(
                MediaItem(f.absolutePath.hashCode().toLong(), f.absolutePath,
                    VideoUtils.getDurationMillis(f.absolutePath).toLong(), f.lastModified()))
          }
        }
      }
      // Completes even when no directory exists, giving an empty stream.
      emitter.onComplete()
    }.subscribeOn(Schedulers.io())
  }
}
