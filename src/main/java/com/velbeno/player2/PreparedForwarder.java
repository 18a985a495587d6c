/*
 * Handles the player's prepared callback. It sets the controller to prepared and not preparing
 * before notifying the prepared listeners, so a listener that calls isPrepared already sees true.
 */
package com.velbeno.player2;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class PreparedForwarder implements IMediaPlayer.OnPreparedListener {
  private final MediaPlayerController owner;

  PreparedForwarder(MediaPlayerController player) {
    owner = player;
  }

  @Override
  public final void onPrepared(IMediaPlayer iMediaPlayer) {
    MediaPlayerController controller = this.owner;
    controller.preparing = false;
    controller.prepared = true;

    for (IMediaPlayer.OnPreparedListener listener : controller.preparedListeners.allValues()) {
      listener.onPrepared(iMediaPlayer);
    }
  }
}
