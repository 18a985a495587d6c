/*
 * Cancellable that WhenPreparedEmitter sets on its emitter. On dispose or termination, it removes
 * that emitter's waiting prepared listener from the owning VideoPlayer, so a later prepare does
 * not feed a finished Observable.
 */
package com.velbeno.player2;

import android.media.MediaPlayer;

import io.reactivex.functions.Cancellable;

final class PreparedCancelAction implements Cancellable {
    private final VideoPlayer owner;
    private final MediaPlayer.OnPreparedListener listener;


    PreparedCancelAction(VideoPlayer owner, MediaPlayer.OnPreparedListener listener) {
        this.owner = owner;
        this.listener = listener;
    }


    @Override
    public final void cancel() {
        VideoPlayer videoPlayer = owner;
        MediaPlayer.OnPreparedListener onPreparedListener = listener;
        // Removal uses the owner as the key, matching the add in WhenPreparedEmitter.
        videoPlayer.preparedListeners.remove(videoPlayer, onPreparedListener);
    }
}
