package com.velbeno.player2;

import android.media.MediaPlayer;

/**
 * On a MediaPlayer error, stops the owner's player and then passes the same player, what and extra
 * codes to every error listener registered on the owner.
 */
final class ErrorDispatcher implements MediaPlayer.OnErrorListener {
    private final VideoPlayer owner;


    ErrorDispatcher(VideoPlayer owner) {
        this.owner = owner;
    }


    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        VideoPlayer videoPlayer = owner;
        try {
            // Stops owner.player, the player currently held by the VideoPlayer, rather than the
            // callback argument.
            videoPlayer.player.stop();
        } catch (IllegalStateException ignored) {
            // Stopping is not allowed in the error state; the listeners are still told.
        }
        for (MediaPlayer.OnErrorListener onErrorListener : videoPlayer.errorListeners.allValues()) {
            onErrorListener.onError(player, what, extra);
        }
        // Returning false tells MediaPlayer the error was not handled, so Android then calls the
        // completion listener as well.
        return false;
    }
}
