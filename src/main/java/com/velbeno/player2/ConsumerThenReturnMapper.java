/*
 * Turns a side effect on the MediaPlayer into a mapping that yields the owning VideoPlayer, so
 * runOnPlayer can expose actions as an Observable of the owner.
 */
package com.velbeno.player2;

import android.media.MediaPlayer;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

final class ConsumerThenReturnMapper implements Function<MediaPlayer, VideoPlayer> {
    private final VideoPlayer owner;
    private final Consumer<MediaPlayer> consumer;


    ConsumerThenReturnMapper(VideoPlayer owner, Consumer<MediaPlayer> consumer) {
        this.owner = owner;
        this.consumer = consumer;
    }


    @Override
    public final VideoPlayer apply(MediaPlayer player) throws Exception {
        // An exception from the consumer propagates, so the emitter applying this mapper reports
        // it instead of emitting the owner.
        consumer.accept(player);
        return owner;
    }
}
