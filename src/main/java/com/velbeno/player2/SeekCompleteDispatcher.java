/*
 * Passes a MediaPlayer seek-complete callback to every seek-complete listener registered on the
 * owning VideoPlayer.
 */
package com.velbeno.player2;

import android.media.MediaPlayer;

final class SeekCompleteDispatcher implements MediaPlayer.OnSeekCompleteListener {
    private final VideoPlayer owner;


    SeekCompleteDispatcher(VideoPlayer owner) {
        this.owner = owner;
    }


    @Override
    public final void onSeekComplete(MediaPlayer player) {
        for (MediaPlayer.OnSeekCompleteListener listener :
                owner.seekCompleteListeners.allValues()) {
            listener.onSeekComplete(player);
        }
    }
}
