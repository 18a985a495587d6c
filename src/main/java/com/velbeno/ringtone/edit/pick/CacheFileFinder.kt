/*
 * Scans fixed folders under external storage for non-empty files and emits each one as a VideoItem
 * with its path, probed duration and modification time, then completes. scanFiles wraps
 * CacheScanSubscriber in an Observable subscribed on the io scheduler, so directory listing and
 * duration probing run off the calling thread. Each subscription rescans from scratch.
 */
package com.velbeno.ringtone.edit.pick

import android.os.Environment
import com.velbeno.media.VideoItem
import com.velbeno.ringtone.edit.utils.VideoProbe
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileFilter

object CacheFileFinder {
    fun scanFiles(): Observable<VideoItem> {
        return Observable.create(CacheScanSubscriber)
            .subscribeOn(Schedulers.io())
    }

    /**
     * Paths are relative to the external storage root, and missing or non-directory entries are
     * skipped.
     */
    val cachePaths = arrayListOf(
        "Android/data/com.ss.android.ugc.aweme/cache/cache",
        "Android/gifshow"
    )

    object CacheScanSubscriber: ObservableOnSubscribe<VideoItem> {
        override fun subscribe(emitter: ObservableEmitter<VideoItem>) {
            cachePaths.forEach {
                val path = Environment.getExternalStorageDirectory()
                val cacheDir = File(path, it)
                if (cacheDir.exists() && cacheDir.isDirectory) {
                    // Only the top level of each folder is listed, and a null from listFiles skips
                    // that folder. Each id is the path's 32-bit hashCode widened to Long.
                    cacheDir.listFiles(NonEmptyFileFilter)?.forEach { cacheFile ->
                        emitter.onNext(
                            VideoItem(
                                cacheFile.absolutePath.hashCode().toLong(),
                                cacheFile.absolutePath,
                                VideoProbe.getVideoDuration(cacheFile.absolutePath).toLong(),
                                cacheFile.lastModified()
                            )
                        )
                    }
                }
            }
            // onComplete follows the loop even when no folder exists, so subscribers get an empty
            // stream that still completes.
            emitter.onComplete()
        }

        private object NonEmptyFileFilter: FileFilter {
            override fun accept(file: File): Boolean {
                // Directories and zero-length files are rejected before any duration probe runs.
                return file.isFile && file.length() > 0
            }
        }
    }


}
