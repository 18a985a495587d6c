/*
 * Cancellable for OpenOnSubscribe: disposing the open subscription removes its prepared listener
 * from the controller's map, so the prepared event no longer reaches that emitter, while the
 * player itself keeps preparing.
 */
package com.velbeno.player2;

import io.reactivex.functions.Cancellable;
import tv.danmaku.ijk.media.player.IMediaPlayer;

final class RemovePreparedOnCancel implements Cancellable {
  private final MediaPlayerController controller;
  private final IMediaPlayer.OnPreparedListener listener;

  RemovePreparedOnCancel(MediaPlayerController params, IMediaPlayer.OnPreparedListener adapter) {
    this.controller = params;
    this.listener = adapter;
  }

  @Override
  public final void cancel() {
    MediaPlayerController controller = this.controller;
    IMediaPlayer.OnPreparedListener adapter = this.listener;
    controller.preparedListeners.remove(controller, adapter);
  }
}
