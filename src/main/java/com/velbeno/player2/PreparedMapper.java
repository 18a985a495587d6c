/*
 * Prepared listener that completes one Observable: once the player is prepared, it applies the
 * mapper, emits the result once and completes. A mapper exception is printed and sent to onError
 * instead.
 */
package com.velbeno.player2;

import android.media.MediaPlayer;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Function;

final class PreparedMapper implements MediaPlayer.OnPreparedListener {
    private final ObservableEmitter emitter;
    private final Function mapper;


    PreparedMapper(ObservableEmitter emitter, Function mapper) {
        this.emitter = emitter;
        this.mapper = mapper;
    }


    @Override
    public final void onPrepared(MediaPlayer player) {
        ObservableEmitter observableEmitter = emitter;
        Function function = mapper;
        try {
            // Completing also runs the PreparedCancelAction set by WhenPreparedEmitter, which
            // removes this listener from the owner's map.
            observableEmitter.onNext(function.apply(player));
            observableEmitter.onComplete();
        } catch (Exception exception) {
            exception.printStackTrace();
            observableEmitter.onError(exception);
        }
    }
}
