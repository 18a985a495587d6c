/*
 * OkHttp request body that streams a file in chunks of up to 2048 bytes and reports cumulative
 * progress to the upload callback after each chunk. contentLength is the file length at the moment
 * of the call, and writeTo reads it again, so the total given to onProgress is the size when
 * writing starts. For a 5000-byte file the callback sees progress 2048, 4096 and 5000 against a
 * total of 5000.
 */
package com.kwai.imsdk.internal.util;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

final class UploadRequestBody extends RequestBody {

    /**
     * The callback must be non-null, as writeTo calls it for every chunk.
     */
    final MediaType mediaType;
    final File file;
    final UploadUtils.UploadCallback callback;

    UploadRequestBody(MediaType mediaType, File file, UploadUtils.UploadCallback callback) {
        this.mediaType = mediaType;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) {
        try (Source source = Okio.source(file)) {
            Buffer pool = new Buffer();
            long contentLength = contentLength();
            long totalBytesRead = 0;
            long byteCount;
            // read returns -1 at end of file, which ends the loop; each read moves bytes into pool
            // and write drains them into the sink.
            while ((byteCount = source.read(pool, 2048)) != -1) {
                sink.write(pool, byteCount);
                totalBytesRead += byteCount;
                callback.onProgress(contentLength, totalBytesRead);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
