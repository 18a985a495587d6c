/*
 * Passes an ijkplayer seek-complete callback, with the same player, to every seek-complete
 * listener registered on the owning MediaPlayerController.
 */
package com.velbeno.player2;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class IjkSeekCompleteDispatcher implements IMediaPlayer.OnSeekCompleteListener {
    private final MediaPlayerController owner;


    IjkSeekCompleteDispatcher(MediaPlayerController owner) {
        this.owner = owner;
    }


    @Override
    public final void onSeekComplete(IMediaPlayer player) {
        for (IMediaPlayer.OnSeekCompleteListener listener :
                owner.seekCompleteListeners.allValues()) {
            listener.onSeekComplete(player);
        }
    }
}
