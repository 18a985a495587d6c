/*
 * Observable source that fails each subscriber immediately and emits no ActionResponse items.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import com.velbeno.retrofit.model.ActionResponse
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal object AvatarMissingErrorEmitter : ObservableOnSubscribe<ActionResponse> {
    @Throws(Exception::class)
    override fun subscribe(e: ObservableEmitter<ActionResponse>) {
        // This error ends the stream, so subscribers see it only in their error callback.
        e.onError(RuntimeException("avatarFile not exist"))
    }
}
