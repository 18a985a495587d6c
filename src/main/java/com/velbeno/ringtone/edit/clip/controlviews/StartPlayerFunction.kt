/*
 * Wraps MediaPlayerWrapper.start as an RxJava function, so restartPlayback can chain it after a
 * seek with concatMap.
 */
package com.velbeno.ringtone.edit.clip.controlviews

import com.velbeno.rx.MediaPlayerWrapper
import io.reactivex.Observable
import io.reactivex.functions.Function

object StartPlayerFunction : Function<MediaPlayerWrapper, Observable<MediaPlayerWrapper>> {
    override fun apply(mediaPlayerWrapper: MediaPlayerWrapper): Observable<MediaPlayerWrapper> {
        return mediaPlayerWrapper.start()
    }
}
