/*
 * Passes a MediaPlayer prepared callback to every prepared listener currently registered on the
 * owning VideoPlayer.
 */
package com.velbeno.player2;

import android.media.MediaPlayer;

final class PreparedDispatcher implements MediaPlayer.OnPreparedListener {
    private final VideoPlayer owner;


    PreparedDispatcher(VideoPlayer owner) {
        this.owner = owner;
    }


    @Override
    public final void onPrepared(MediaPlayer player) {
        // Waiting prepare, seek and call-on-player Observables are all completed from this loop.
        for (MediaPlayer.OnPreparedListener listener : owner.preparedListeners.allValues()) {
            listener.onPrepared(player);
        }
    }
}
