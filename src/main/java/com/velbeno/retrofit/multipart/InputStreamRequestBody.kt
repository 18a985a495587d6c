/*
 * Copies a response body fully into memory when constructed, so its bytes, media type and length
 * stay readable after the original body is closed.
 */
package com.velbeno.retrofit.multipart

import com.velbeno.utility.IOUtils
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource

class InputStreamRequestBody(body: ResponseBody) : ResponseBody() {
    private val mediaType: MediaType? = body.contentType()
    private var bufferedSource: BufferedSource? = null
    private var length: Long = 0

    init {
        try {
            val buffer = Buffer()
            val inputStream = body.byteStream()
            // Reads until the stream ends, holding the whole body in memory.
            buffer.readFrom(inputStream)
            bufferedSource = buffer
            length = buffer.size()
        } catch (e: Exception) {
            // an unreadable body is reported to the caller
            throw e
        } finally {
            // Runs whether reading succeeds or fails, so the source body is released.
            IOUtils.closeQuietly(body)
        }
    }

    override fun contentType(): MediaType? {
        return mediaType
    }

    override fun contentLength(): Long {
        return length
    }

    override fun source(): BufferedSource? {
        return bufferedSource
    }
}
