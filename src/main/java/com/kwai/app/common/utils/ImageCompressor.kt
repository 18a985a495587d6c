package com.kwai.app.common.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream

/** Re-encodes an image file as JPEG into another file, on subscription. */
object ImageCompressor {
    @JvmStatic
    fun compress(source: File, dest: File): Observable<File> = Observable.fromCallable {
        val bitmap = BitmapFactory.decodeFile(source.absolutePath)
            ?: throw IllegalArgumentException("not an image: $source")
        try {
            FileOutputStream(dest).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        } finally {
            bitmap.recycle()
        }
        dest
    }
}
