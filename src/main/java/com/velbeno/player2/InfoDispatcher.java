/*
 * Passes a MediaPlayer info event, with its what and extra codes, to every info listener of the
 * owning VideoPlayer.
 */
package com.velbeno.player2;

import android.media.MediaPlayer;

final class InfoDispatcher implements MediaPlayer.OnInfoListener {
    private final VideoPlayer owner;


    InfoDispatcher(VideoPlayer owner) {
        this.owner = owner;
    }


    @Override
    public final boolean onInfo(MediaPlayer player, int what, int extra) {
        for (MediaPlayer.OnInfoListener listener : owner.infoListeners.allValues()) {
            listener.onInfo(player, what, extra);
        }
        // The listeners' results are discarded, so MediaPlayer is always told the info was not
        // handled.
        return false;
    }
}
