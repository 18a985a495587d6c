/*
 * Wraps a blocking file copy in an Observable that copies on subscription, emitting the Boolean
 * result.
 */
package com.kwai.app.common.utils

import com.lsjwzh.utils.io.FileUtils as FileCopier
import io.reactivex.Observable
import java.io.File

fun File.copyFileAsync(destFile: File): Observable<Boolean> {
    return Observable.fromCallable {
        return@fromCallable FileCopier.copy(this, destFile)
    }
}
