package com.velbeno.retrofit.multipart

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.net.URLConnection

/**
 * Builds the file part of a multipart upload, typed by the file name's extension.
 */
object MultipartUtils {

    @JvmStatic
    fun createFilePart(name: String, file: File): MultipartBody.Part {
        val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        return MultipartBody.Part.createFormData(name, file.name, RequestBody.create(MediaType.parse(type), file))
    }

    @JvmStatic
    fun createPart(name: String, file: File): MultipartBody.Part = createFilePart(name, file)
}
