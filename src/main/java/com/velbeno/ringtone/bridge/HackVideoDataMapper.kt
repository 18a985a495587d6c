/*
 * Unwraps a HackVideoResponse to its OnlineExtractModel data; it is the last map step when an
 * extract model is fetched.
 */
package com.velbeno.ringtone.bridge

import com.velbeno.ringtone.entity.HackVideoResponse
import com.velbeno.ringtone.entity.OnlineExtractModel
import io.reactivex.functions.Function

internal object HackVideoDataMapper : Function<HackVideoResponse, OnlineExtractModel> {

    override fun apply(t: HackVideoResponse): OnlineExtractModel {
        return t.data
    }
}
