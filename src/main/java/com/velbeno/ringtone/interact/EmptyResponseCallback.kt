/*
 * A callback that ignores both the result and the error, for fire-and-forget requests.
 */
package com.velbeno.ringtone.interact

import com.kwai.middleware.azeroth.callback.Callback
import com.kwai.middleware.azeroth.network.EmptyResponse

class EmptyResponseCallback : Callback<EmptyResponse> {
    override fun onSuccess(result: EmptyResponse?) {
    }

    override fun onFailure(e: Throwable?) {
    }
}
