/*
 * Relays each video texture available event from the player, with its SurfaceTexture and width
 * argument, to every listener in the controller's video texture map. OpenOnSubscribe installs it
 * on each new player, and ReleaseOnSubscribe detaches it.
 */
package com.velbeno.player2;

import android.graphics.SurfaceTexture;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

final class VideoTextureForwarder implements IjkMediaPlayer.OnVideoTextureListener {
  private final MediaPlayerController owner;

  VideoTextureForwarder(MediaPlayerController player) {
    owner = player;
  }

  @Override
  public final void onVideoTextureAvailable(
      IMediaPlayer mediaPlayer, SurfaceTexture surface, int width) {
    for (IjkMediaPlayer.OnVideoTextureListener adapter : owner.videoTextureListeners.allValues()) {
      adapter.onVideoTextureAvailable(mediaPlayer, surface, width);
    }
  }
}
