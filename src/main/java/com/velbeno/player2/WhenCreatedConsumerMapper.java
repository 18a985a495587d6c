/*
 * Turns a side effect on the MediaPlayer into a mapping that returns the owning VideoPlayer;
 * release uses it with ReleaseConsumer so its Observable emits the owner.
 */
package com.velbeno.player2;

import android.media.MediaPlayer;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

final class WhenCreatedConsumerMapper implements Function<MediaPlayer, VideoPlayer> {
    private final VideoPlayer owner;
    private final Consumer<MediaPlayer> consumer;


    WhenCreatedConsumerMapper(VideoPlayer owner, Consumer<MediaPlayer> consumer) {
        this.owner = owner;
        this.consumer = consumer;
    }


    @Override
    public final VideoPlayer apply(MediaPlayer player) throws Exception {
        // If the consumer throws, the exception propagates and the emitter reports an error
        // instead of the owner.
        consumer.accept(player);
        return owner;
    }
}
