/*
 * Relays the player's video size changes, including sarNum and sarDen, to every listener in the
 * controller's video size map, with the arguments unchanged.
 */
package com.velbeno.player2;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class VideoSizeForwarder implements IMediaPlayer.OnVideoSizeChangedListener {
  private final MediaPlayerController owner;

  VideoSizeForwarder(MediaPlayerController player) {
    owner = player;
  }

  @Override
  public final void onVideoSizeChanged(
      IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
    for (IMediaPlayer.OnVideoSizeChangedListener adapter : owner.videoSizeListeners.allValues()) {
      adapter.onVideoSizeChanged(iMediaPlayer, width, height, sarNum, sarDen);
    }
  }
}
