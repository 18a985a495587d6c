/*
 * Emits the mapper's result once the owner's player exists and is prepared. If both hold, it emits
 * immediately and completes. Otherwise a PreparedMapper waits for the next prepared callback,
 * passed on by PreparedDispatcher.
 */
package com.velbeno.player2;

import android.media.MediaPlayer;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

final class WhenPreparedEmitter implements ObservableOnSubscribe {
    private final VideoPlayer owner;
    private final Function mapper;


    WhenPreparedEmitter(VideoPlayer owner, Function mapper) {
        this.owner = owner;
        this.mapper = mapper;
    }


    @Override
    public final void subscribe(ObservableEmitter emitter) throws Exception {
        VideoPlayer videoPlayer = owner;
        Function function = mapper;
        // Both checks are needed: a player can exist while still preparing, and prepared stays
        // true after release clears the player.
        if (videoPlayer.player != null && videoPlayer.isPrepared()) {
            emitter.onNext(function.apply(videoPlayer.player));
            emitter.onComplete();
        } else {
            MediaPlayer.OnPreparedListener listener =
                    new PreparedMapper(emitter, function);
            // Set before registering, so disposing the Observable, or its completion, removes the
            // listener from the owner's map.
            emitter.setCancellable(new PreparedCancelAction(videoPlayer, listener));
            videoPlayer.preparedListeners.add(videoPlayer, listener);
        }
    }
}
