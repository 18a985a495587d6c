/*
 * Pauses the player, stops the periodic position task, then notifies every pause listener. pause()
 * runs it through runOnPlayer, so it waits until the player is prepared.
 */
package com.velbeno.player2;

import io.reactivex.functions.Consumer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

final class PauseAction implements Consumer {
  private final MediaPlayerController controller;

  PauseAction(MediaPlayerController player) {
    controller = player;
  }

  @Override
  public final void accept(Object iMediaPlayer) {
    MediaPlayerController player = this.controller;
    IjkMediaPlayer localPlayer = (IjkMediaPlayer) iMediaPlayer;
    localPlayer.pause();
    player.periodicTask.stop();
    for (MediaPlayerController.PauseListener listener : player.pauseListeners.allValues()) {
      listener.onPause();
    }
  }
}
