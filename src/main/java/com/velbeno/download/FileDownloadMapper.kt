/*
 * Maps each URL to its download observable, resolving the destination file through destFileFunc
 * and reporting that file once its download completes.
 */
package com.velbeno.download

import io.reactivex.Observable
import java.io.File

internal class FileDownloadMapper(private val destFileFunc: (String) -> File, private val progressMap: MutableMap<String, Double>, private val fileDownloadSuccess: (File) -> Unit) : io.reactivex.functions.Function<String, Observable<Double>> {
    override fun apply(url: String): Observable<Double> {
        val file = destFileFunc(url)
        // doOnNext stores each fraction before it reaches DownloadHelper's averaging step, so the
        // sum already includes it.
        return DownloadHelper.downloadFile(url, file)
                .doOnNext { perc ->
                    progressMap[url] = perc
                }
                .doOnComplete { fileDownloadSuccess(file) }
    }
}
