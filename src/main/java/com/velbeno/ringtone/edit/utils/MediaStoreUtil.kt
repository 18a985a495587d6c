/*
 * Inserts a row for an existing image file into the media store's external images table, with DATA
 * set to the file path, and returns the new row's content URI as a string. It returns null if the
 * file is missing, the insert throws, or the insert yields no URI.
 */
package com.velbeno.ringtone.edit.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object MediaStoreUtil {
    private const val TAG = "MediaStoreUtil"

    @JvmStatic
    fun insertImage(
        resolver: ContentResolver,
        imagePath: String,
        name: String,
        description: String
    ): String? {
        val file = File(imagePath)
        if (file.exists()) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.TITLE, name)
            values.put(MediaStore.Images.Media.DATA, imagePath)
            values.put(MediaStore.Images.Media.DESCRIPTION, description)
            // Every inserted row is labelled JPEG, whatever the file holds.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            var url: Uri? = null
            var result: String? = null
            try {
                url = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            } catch (e: Exception) {
                // a failed insert just yields a null result
            }
            if (url != null) {
                result = url.toString()
            }
            return result
        }
        return null
    }
}
