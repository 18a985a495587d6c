/*
 * Registers, looks up and removes rows in the MediaStore's external image collection, matching on
 * the file path in the DATA column. insertImage adds a row that points at a file already on disk.
 * deleteImage and getImageUri both search for the row's _ID by exact path and build a content URI
 * from it. deleteImage falls back to deleting the file directly when no row matches.
 */
package com.velbeno.ringtone.edit.utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import android.provider.MediaStore.Images.Media
import android.util.Log
import java.io.File
import java.io.FileNotFoundException

object MediaStoreHelper {
  private const val TAG = "MediaStoreUtil"

  @Throws(FileNotFoundException::class)
  fun insertImage(cr: ContentResolver, imagePath: String, name: String, description: String): String? {
    // A missing file returns null before any row is written, so callers get null both here and
    // when the insert fails.
    if (!File(imagePath).exists()) {
      return null
    }
    val values = ContentValues()
    values.put(MediaStore.Images.ImageColumns.TITLE, name)
    values.put(MediaStore.Images.ImageColumns.DATA, imagePath)
    values.put(MediaStore.Images.ImageColumns.DESCRIPTION, description)
    // The MIME type is always JPEG, whatever the file's real format.
    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")

    var url: Uri? = null
    var stringUrl: String? = null /* value to be returned */


    try {
      url = cr.insert(
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          values
      )

      if (url != null) {
        stringUrl = url.toString()
      }
    }
    catch (e: Exception) {
      // Insert errors are logged and swallowed, leaving stringUrl null.
      Log.e(TAG, "Failed to insert image", e)
    }
    return stringUrl

  }

  fun deleteImage(resolver: ContentResolver, imgPath: String): Boolean {
    var result: Boolean = false
    // The path must match DATA exactly, and only the first matching row is used.
    val cursor = MediaStore.Images.Media.query(resolver, Media.EXTERNAL_CONTENT_URI, arrayOf(Media._ID), Media.DATA + "=?", arrayOf(imgPath), null)
    if (null != cursor && cursor.moveToFirst()) {
      val id: Long = cursor.getLong(0)
      val deleteUri: Uri = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id)
      // Success means exactly one row was removed; with no matching row, the file-delete result is
      // returned instead.
      result = resolver.delete(deleteUri, null, null) == 1 // count = 1 means delete succeed
    }
    else {
      result = File(imgPath).delete()
    }
    cursor?.close()
    return result
  }

  fun getImageUri(resolver: ContentResolver, imgPath: String): Uri? {
    var result: Uri? = null

    val cursor = MediaStore.Images.Media.query(resolver, Media.EXTERNAL_CONTENT_URI, arrayOf(Media._ID), Media.DATA + "=?", arrayOf(imgPath), null)
    if (null != cursor && cursor.moveToFirst()) {
      val id: Long = cursor.getLong(0)
      result = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id)
    }
    cursor?.close()
    return result
  }

}
