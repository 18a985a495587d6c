/*
 * Runs media-store scans for a batch of file paths and MIME types over one shared
 * MediaScannerConnection, created lazily with the application context. The path and MIME type
 * arrays must be set before the connection reports connected, because they are read only at that
 * moment. On connection, each scan raises a counter. Each completion lowers it, and the connection
 * is dropped when it reaches zero.
 */
package com.velbeno.meida

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import com.velbeno.ringtone.Application
import com.velbeno.utility.Log
import java.util.concurrent.atomic.AtomicInteger

class MediaScanner private constructor(context: Context) {

    var connection: MediaScannerConnection? = null
    var filePaths: Array<String>? = null
    var mimeTypes: Array<String>? = null
    private val scannerClient = ScannerConnectionClient()

    init {
        connection = MediaScannerConnection(context, scannerClient)
    }

    inner class ScannerConnectionClient : MediaScannerConnection.MediaScannerConnectionClient {

        /**
         * Holds the number of scans issued but not yet completed. It is shared by the connect and
         * completion callbacks.
         */
        private val pendingScans = AtomicInteger(0)

        override fun onMediaScannerConnected() {
            if (filePaths != null && mimeTypes != null) {
                // Every path is paired with every MIME type. For example, 2 paths and 2 types
                // issue 4 scans, so the counter reaches 4.
                for (filePath in filePaths!!) {
                    for (mimeType in mimeTypes!!) {
                        pendingScans.incrementAndGet()
                        connection!!.scanFile(filePath, mimeType)
                        Log.d(TAG, String.format("scanFile %s | %s", filePath, mimeType))
                    }
                }
            }
            // The arrays are cleared even when nothing was scanned, so each batch must be set
            // again before the next connection.
            filePaths = null
            mimeTypes = null
        }

        override fun onScanCompleted(path: String?, uri: Uri?) {
            Log.d(TAG, String.format("onScanCompleted %s | %s", path, uri))
            // The connection is dropped once every queued scan has completed.
            if (pendingScans.decrementAndGet() <= 0) {
                // The reset stops extra completions that pushed the counter below zero from
                // offsetting the next batch.
                pendingScans.set(0)
                connection!!.disconnect()
            }
        }
    }

    companion object MediaScannerCompanion {
        val TAG = "MediaScanner"

        val INSTANCE: MediaScanner by lazy { MediaScanner(Application.getAppContext()) }
    }
}
