/*
 * Passes an ijkplayer info event to every info listener of the owning MediaPlayerController.
 */
package com.velbeno.player2;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class IjkInfoDispatcher implements IMediaPlayer.OnInfoListener {
    private final MediaPlayerController owner;


    IjkInfoDispatcher(MediaPlayerController owner) {
        this.owner = owner;
    }


    @Override
    public final boolean onInfo(IMediaPlayer player, int what, int extra) {
        for (IMediaPlayer.OnInfoListener listener : owner.infoListeners.allValues()) {
            listener.onInfo(player, what, extra);
        }
        // The listeners' return values are ignored, and false is returned on every call.
        return false;
    }
}
