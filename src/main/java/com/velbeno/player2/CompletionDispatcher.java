/*
 * Passes a MediaPlayer completion callback to every completion listener currently registered on
 * the owning VideoPlayer, with the same player.
 */
package com.velbeno.player2;

import android.media.MediaPlayer;

final class CompletionDispatcher implements MediaPlayer.OnCompletionListener {
    private final VideoPlayer owner;


    CompletionDispatcher(VideoPlayer owner) {
        this.owner = owner;
    }


    @Override
    public final void onCompletion(MediaPlayer player) {
        for (MediaPlayer.OnCompletionListener listener : owner.completionListeners.allValues()) {
            listener.onCompletion(player);
        }
    }
}
