package com.velbeno.ringtone.api

import okhttp3.Request

/**
 * Adds a signature to the url params of a request before it is sent.
 */
abstract class BaseRequestSigner {
    abstract fun signRequest(request: Request, urlParams: MutableMap<String, String>,
                             bodyParams: Map<String, String>, token: String?)
}
