/*
 * Passes a MediaPlayer video-size change, with the same width and height, to every video-size
 * listener registered on the owning VideoPlayer.
 */
package com.velbeno.player2;

import android.media.MediaPlayer;

final class VideoSizeDispatcher implements MediaPlayer.OnVideoSizeChangedListener {
    private final VideoPlayer owner;


    VideoSizeDispatcher(VideoPlayer owner) {
        this.owner = owner;
    }


    @Override
    public final void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        for (MediaPlayer.OnVideoSizeChangedListener listener :
                owner.videoSizeListeners.allValues()) {
            listener.onVideoSizeChanged(player, width, height);
        }
    }
}
