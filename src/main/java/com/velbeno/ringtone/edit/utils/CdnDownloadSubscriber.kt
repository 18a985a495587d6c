/*
 * Starts a mirror-list download at index 0 on subscription, and later URLs are tried on the same
 * emitter after failures.
 */
package com.velbeno.ringtone.edit.utils

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File

internal class CdnDownloadSubscriber internal constructor(private val cdnUrlList: List<String>, private val destFile: File, private val map: MutableMap<String, String>?) : ObservableOnSubscribe<Double> {
    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<Double>) {
        CachedDownloader.downloadAt(cdnUrlList, 0, destFile, map, emitter)
    }
}
