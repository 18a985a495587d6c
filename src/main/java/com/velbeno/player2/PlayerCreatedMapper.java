/*
 * Player-created listener that completes one Observable: when a player appears, it applies the
 * mapper, emits the result once and completes. An exception thrown by the mapper is printed and
 * sent to onError instead.
 */
package com.velbeno.player2;

import android.media.MediaPlayer;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Function;

final class PlayerCreatedMapper implements VideoPlayer.PlayerCreatedListener {
    private final ObservableEmitter emitter;
    private final Function mapper;


    PlayerCreatedMapper(ObservableEmitter emitter, Function mapper) {
        this.emitter = emitter;
        this.mapper = mapper;
    }


    @Override
    public final void onPlayerCreated(MediaPlayer player) {
        ObservableEmitter observableEmitter = emitter;
        Function function = mapper;
        try {
            // Completing the emitter also runs the PlayerCreatedCancelAction set in
            // WhenCreatedEmitter, so this listener unregisters itself after its single emission.
            observableEmitter.onNext(function.apply(player));
            observableEmitter.onComplete();
        } catch (Exception exception) {
            exception.printStackTrace();
            observableEmitter.onError(exception);
        }
    }
}
