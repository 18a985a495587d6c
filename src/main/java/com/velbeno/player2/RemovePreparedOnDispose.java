/*
 * Cancellable for PrepareOnSubscribe: when a subscriber that joined a prepare already in progress
 * disposes, it removes that subscriber's own prepared listener from the map, keyed by the
 * controller.
 */
package com.velbeno.player2;

import io.reactivex.functions.Cancellable;
import tv.danmaku.ijk.media.player.IMediaPlayer;

final class RemovePreparedOnDispose implements Cancellable {
  private final MediaPlayerController controller;
  private final IMediaPlayer.OnPreparedListener listener;

  RemovePreparedOnDispose(
      MediaPlayerController params, IMediaPlayer.OnPreparedListener adapter) {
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
