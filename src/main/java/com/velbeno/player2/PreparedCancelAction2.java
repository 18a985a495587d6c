/*
 * Cancellable that PrepareEmitter sets on its emitter. When the prepare Observable is disposed or
 * ends, it removes that Observable's PreparedEmitterListener from the owner's prepared listeners.
 */
package com.velbeno.player2;

import android.media.MediaPlayer;

import io.reactivex.functions.Cancellable;

final class PreparedCancelAction2 implements Cancellable {
    private final VideoPlayer owner;
    private final MediaPlayer.OnPreparedListener listener;


    PreparedCancelAction2(VideoPlayer owner, MediaPlayer.OnPreparedListener listener) {
        this.owner = owner;
        this.listener = listener;
    }


    @Override
    public final void cancel() {
        VideoPlayer videoPlayer = owner;
        MediaPlayer.OnPreparedListener onPreparedListener = listener;
        // Without this removal, the listener would stay in the map and be called again on the next
        // prepared callback.
        videoPlayer.preparedListeners.remove(videoPlayer, onPreparedListener);
    }
}
