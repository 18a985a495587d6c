/*
 * Maps an ActionResponse to a Boolean for Rx chains, returning false for any response.
 */
package com.velbeno.ringtone.bridge

import com.velbeno.retrofit.model.ActionResponse
import io.reactivex.functions.Function

internal object ActionResultMapper : Function<ActionResponse, Boolean> {

    override fun apply(t: ActionResponse): Boolean {
        return false
    }
}
