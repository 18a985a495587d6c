/*
 * Starts the player, starts the periodic position task, then notifies each start listener. start()
 * runs it through runOnPlayer, so it waits for a prepared player, and the stream then emits the
 * controller.
 */
package com.velbeno.player2;

import io.reactivex.functions.Consumer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

final class StartAction implements Consumer {
  private final MediaPlayerController player;

  StartAction(MediaPlayerController controller) {
    player = controller;
  }

  @Override
  public final void accept(Object iMediaPlayer) {
    MediaPlayerController controller = this.player;
    IjkMediaPlayer localPlayer = (IjkMediaPlayer) iMediaPlayer;
    localPlayer.start();
    controller.periodicTask.start();
    for (MediaPlayerController.StartListener listener : controller.startListeners.allValues()) {
      listener.onStart();
    }
  }
}
