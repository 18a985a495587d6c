package com.solmetix.android.ringtone.schema.router

import android.net.Uri
import android.os.Bundle

/** Routes an rt:// uri from the given path segment on; answers whether it was handled. */
interface Router {
    fun route(uri: Uri, segment: String, callback: RouteCallback?): Boolean

    /** Told the result of a routed uri, under the uri's "callback" name. */
    interface RouteCallback {
        fun onResult(s: String, bundle: Bundle?)
    }
}
