/*
 * Rx mapping function that unwraps a HackVideoResponse to its data; getExtractModel applies it
 * after ResponseMapper.
 */
package com.velbeno.ringtone.repository

import com.velbeno.ringtone.entity.OnlineExtractModel
import com.velbeno.ringtone.entity.HackVideoResponse
import io.reactivex.functions.Function

internal object HackVideoMapper : Function<HackVideoResponse, OnlineExtractModel> {

    override fun apply(value: HackVideoResponse): OnlineExtractModel {
        return value.data
    }
}
