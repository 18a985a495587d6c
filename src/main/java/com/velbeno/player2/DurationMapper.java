/*
 * Stateless shared mapper that reads a MediaPlayer's duration in milliseconds and widens the int
 * to a Long for getDuration.
 */
package com.velbeno.player2;

import android.media.MediaPlayer;

import io.reactivex.functions.Function;

final class DurationMapper implements Function<MediaPlayer, Long> {
    static final Function<MediaPlayer, Long> INSTANCE = new DurationMapper();


    private DurationMapper() {
    }


    @Override
    public final Long apply(MediaPlayer player) {
        return (long) player.getDuration();
    }
}
