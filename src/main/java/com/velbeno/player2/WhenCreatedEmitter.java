/*
 * Emits the mapper's result once the owner has a MediaPlayer. If one exists, it emits at once and
 * completes. Otherwise a PlayerCreatedMapper waits for PrepareEmitter to create the next player,
 * and emits then.
 */
package com.velbeno.player2;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

final class WhenCreatedEmitter implements ObservableOnSubscribe {
    private final VideoPlayer owner;
    private final Function mapper;


    WhenCreatedEmitter(VideoPlayer owner, Function mapper) {
        this.owner = owner;
        this.mapper = mapper;
    }


    @Override
    public final void subscribe(ObservableEmitter emitter) throws Exception {
        VideoPlayer videoPlayer = owner;
        Function function = mapper;
        if (videoPlayer.player != null) {
            // A mapper exception here escapes subscribe, and RxJava delivers it as onError.
            emitter.onNext(function.apply(videoPlayer.player));
            emitter.onComplete();
        } else {
            VideoPlayer.PlayerCreatedListener listener =
                    new PlayerCreatedMapper(emitter, function);
            // The cancellable is set before registering, so disposal or completion always removes
            // the waiting listener.
            emitter.setCancellable(new PlayerCreatedCancelAction(videoPlayer, listener));
            videoPlayer.playerCreatedListeners.add(videoPlayer, listener);
        }
    }
}
