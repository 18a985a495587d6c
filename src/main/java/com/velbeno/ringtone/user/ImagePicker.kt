/*
 * Starts image pick, camera capture and crop activities and turns their result URIs into file
 * paths. Each start method registers the ActivityCallback on the BaseActivity before launching,
 * and the outcome comes back under one of the three request codes. Pick and crop go through
 * OuterActivityStarter, which receives the real intent and its request code as extras; capture is
 * started directly with a URI from getUriForFile. getImagePath resolves a returned URI to a
 * filesystem path, mostly by querying the DATA column, and returns null when it cannot.
 */
package com.velbeno.ringtone.user

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import com.velbeno.app.common.ActivityCallback
import com.velbeno.app.common.BaseActivity
import com.velbeno.ringtone.util.OuterActivityStarter
import java.io.File

object ImagePicker {

    /**
     * Callers match activity results against these codes; the private setters keep them from being
     * changed outside this object.
     */
    var pickRequestCode = 0x879
        private set
    var captureRequestCode = 0x878
        private set
    var cropRequestCode = 0x880
        private set

    private var IMAGE_MIME_TYPE = "image/*"

    fun pickImage(activity: BaseActivity, callback: ActivityCallback) {
        // ACTION_PICK on the external images collection, limited to image MIME types.
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_MIME_TYPE)
        activity.registerResultCallback(callback)
        val context = Intent(activity, OuterActivityStarter::class.java)
        context.putExtra(OuterActivityStarter.REQUEST_CODE, pickRequestCode)
        context.putExtra(OuterActivityStarter.REDIRECT_INTENT, intent)
        activity.startActivityForResult(context, pickRequestCode)
    }

    fun captureImage(activity: BaseActivity, file: File, callback: ActivityCallback) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera app writes the full image into this URI rather than returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(activity, file))
        activity.registerResultCallback(callback)
        activity.startActivityForResult(intent, captureRequestCode)
    }

    fun cropImage(activity: BaseActivity, aspectX: Int, aspectY: Int, uri: Uri, destUri: Uri, callback: ActivityCallback) {
        val intent = Intent("com.android.camera.action.CROP")
        // Lets the crop app read the source uri and write to destUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(uri, IMAGE_MIME_TYPE)
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", aspectX)
        intent.putExtra("aspectY", aspectY)
        intent.putExtra("outputX", aspectX)
        intent.putExtra("outputY", aspectY)
        intent.putExtra("scale", true)
        intent.putExtra("scaleUpIfNeeded", true)
        intent.putExtra("noFaceDetection", true)
        // With return-data false the cropped image is not sent back in the result intent; it is
        // written to destUri given by EXTRA_OUTPUT.
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destUri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        activity.registerResultCallback(callback)
        val context = Intent(activity, OuterActivityStarter::class.java)
        context.putExtra(OuterActivityStarter.REQUEST_CODE, cropRequestCode)
        context.putExtra(OuterActivityStarter.REDIRECT_INTENT, intent)
        activity.startActivityForResult(context, cropRequestCode)
    }

    fun getImagePath(activity: Activity, data: Intent): String? {
        var path: String? = null
        val uri = data.data
        // Document URIs carry an id that has to be mapped back to a media or downloads row.
        if (DocumentsContract.isDocumentUri(activity, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            if (uri!!.authority == "com.android.providers.media.documents") {
                // A media document id has the form type:number, e.g. image:42 gives 42, which
                // becomes the selection _id=42 on the images table.
                val id = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                val selection = MediaStore.Images.Media._ID + "=" + id
                path = queryDataColumn(activity,MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection)
            } else if (uri.authority == "com.android.providers.downloads.documents" && docId.startsWith("raw:")) {
                // a "raw:" id is the file's path; an "msf:" id is its row in the media store
                path = docId.substring(4)
            } else if (uri.authority == "com.android.providers.downloads.documents") {
                val contentUri = if (docId.startsWith("msf:")) ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), java.lang.Long.valueOf(docId.substring(4)))
                        else ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(docId))
                path = queryDataColumn(activity,contentUri, null)
            }
        } else if ("content".equals(uri!!.scheme!!, ignoreCase = true)) {
            path = queryDataColumn(activity, uri, null)
        } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
            path = uri.path
        }
        // Stays null for document URIs from other providers and for schemes other than content and
        // file.
        return path
    }

    /**
     * Reads the DATA column of the first row only, and returns null when the query gives no
     * cursor, no rows or no such column. The cursor is closed after reading.
     */
    private fun queryDataColumn(activity: Activity, uri: Uri, selection: String?): String? {
        var path: String? = null
        val cursor = activity.contentResolver.query(uri, null, selection, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                if (index >= 0) {
                    path = cursor.getString(index)
                }
            }
            cursor.close()
        }
        return path
    }

    fun getUriForFile(context: Context?, file: File?): Uri {
        if (context == null || file == null) {
            throw NullPointerException()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context.applicationContext, context.packageName + ".app.fileprovider", file)
        } else {
            return Uri.fromFile(file)
        }
    }
}
