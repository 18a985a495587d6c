/*
 * Handles the player's error callback. It marks the controller as neither preparing nor prepared,
 * then asks the registered error listeners in turn, and returns true if one of them reports the
 * error as handled.
 */
package com.velbeno.player2;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class ErrorForwarder implements IMediaPlayer.OnErrorListener {
  private final MediaPlayerController owner;

  ErrorForwarder(MediaPlayerController player) {
    owner = player;
  }

  @Override
  public final boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
    MediaPlayerController controller = this.owner;
    controller.preparing = false;
    controller.prepared = false;
    boolean flag = false;

    for (IMediaPlayer.OnErrorListener listener : controller.errorListeners.allValues()) {
      flag = flag || listener.onError(iMediaPlayer, what, extra);
    }
    return flag;
  }
}
