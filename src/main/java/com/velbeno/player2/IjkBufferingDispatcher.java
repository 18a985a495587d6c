/*
 * Passes an ijkplayer buffering update, with the same player and percent, to every buffering
 * listener registered on the owning MediaPlayerController.
 */
package com.velbeno.player2;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Each callback reads the controller's current listener map, so later registrations are included.
 */
final class IjkBufferingDispatcher implements IMediaPlayer.OnBufferingUpdateListener {
    private final MediaPlayerController owner;


    IjkBufferingDispatcher(MediaPlayerController owner) {
        this.owner = owner;
    }


    @Override
    public final void onBufferingUpdate(IMediaPlayer player, int percent) {
        for (IMediaPlayer.OnBufferingUpdateListener listener :
                owner.bufferingListeners.allValues()) {
            listener.onBufferingUpdate(player, percent);
        }
    }
}
