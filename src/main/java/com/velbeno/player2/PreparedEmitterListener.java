/*
 * Completes a prepare Observable: on the prepared callback, it switches the owner's flags from
 * preparing to prepared, then emits the owner and completes.
 */
package com.velbeno.player2;

import android.media.MediaPlayer;

import io.reactivex.ObservableEmitter;

final class PreparedEmitterListener implements MediaPlayer.OnPreparedListener {
    private final VideoPlayer owner;
    private final ObservableEmitter emitter;


    PreparedEmitterListener(VideoPlayer owner, ObservableEmitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }


    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        VideoPlayer videoPlayer = owner;
        ObservableEmitter observableEmitter = emitter;
        // The flags change before onNext, so a subscriber calling isPrepared while handling the
        // emission already sees true.
        videoPlayer.preparing = false;
        videoPlayer.prepared = true;
        observableEmitter.onNext(videoPlayer);
        observableEmitter.onComplete();
    }
}
