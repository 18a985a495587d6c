/*
 * Maps each URL in downloadAll to a download of its destination file, recording that URL's
 * progress in the shared map and calling the success callback when the download completes.
 */
package com.velbeno.ringtone.edit.utils

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File

internal class UrlDownloadFunction internal constructor(private val destFileFunc: (String?) -> File, private val progressMap: MutableMap<String, Double>,
                                                       private val fileDownloadSuccess: (File) -> Unit) : Function<String, Observable<File>> {
    @Throws(Exception::class)
    override fun apply(s: String): Observable<File> {
        return downloadUrl(s)
    }

    private fun downloadUrl(url: String): Observable<File> {
        val destFile = destFileFunc(url)
        // Null headers mean the request carries only the generated User-Agent, and the success
        // callback runs only on completion, never on error.
        return CachedDownloader.downloadWithCallback(url, destFile, null) { progressMap.put(url, it) }
                .doOnComplete { fileDownloadSuccess(destFile) }
    }
}
