/*
 * Shuts down the owner's player: stops the progress timer, mutes the player, detaches every
 * dispatcher and clears owner.player, then stops and releases the MediaPlayer. Failures from those
 * last two calls are printed, not thrown.
 */
package com.velbeno.player2;

import android.media.MediaPlayer;

import io.reactivex.functions.Consumer;

final class ReleaseConsumer implements Consumer<MediaPlayer> {
    private final VideoPlayer owner;


    ReleaseConsumer(VideoPlayer owner) {
        this.owner = owner;
    }


    @Override
    public final void accept(MediaPlayer player) {
        owner.progressTimer.cancel();
        player.setVolume(0, 0);
        // Detaching the dispatchers means callbacks from the dying player no longer reach the
        // owner's listeners.
        owner.player.setOnBufferingUpdateListener(null);
        owner.player.setOnCompletionListener(null);
        owner.player.setOnErrorListener(null);
        owner.player.setOnInfoListener(null);
        owner.player.setOnPreparedListener(null);
        owner.player.setOnSeekCompleteListener(null);
        owner.player.setOnVideoSizeChangedListener(null);
        // Cleared before stopping, which lets PrepareEmitter's null check see that a release ran
        // inside the created callbacks.
        owner.player = null;
        // stop may throw in some MediaPlayer states, so it is caught separately and release still
        // runs.
        try {
            player.stop();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            player.release();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
