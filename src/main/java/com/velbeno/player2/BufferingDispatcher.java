/*
 * Receives one MediaPlayer buffering update and passes the same player and percent to every
 * buffering listener registered on the owning VideoPlayer.
 */
package com.velbeno.player2;

import android.media.MediaPlayer;

final class BufferingDispatcher implements MediaPlayer.OnBufferingUpdateListener {
    private final VideoPlayer owner;


    BufferingDispatcher(VideoPlayer owner) {
        this.owner = owner;
    }


    @Override
    public final void onBufferingUpdate(MediaPlayer player, int percent) {
        // The owner's map is read on each callback, so listeners added after the player was built
        // still get updates.
        for (MediaPlayer.OnBufferingUpdateListener listener :
                owner.bufferingListeners.allValues()) {
            listener.onBufferingUpdate(player, percent);
        }
    }
}
