/*
 * Cancellable for ConditionalOpOnSubscribe: when the subscriber disposes, it takes the waiting
 * prepared listener out of the controller's prepared map, so the start or pause work does not run
 * on a later prepare.
 */
package com.velbeno.player2;

import io.reactivex.functions.Cancellable;
import tv.danmaku.ijk.media.player.IMediaPlayer;

final class RemovePreparedAction implements Cancellable {
  private final MediaPlayerController owner;
  private final IMediaPlayer.OnPreparedListener listener;

  RemovePreparedAction(MediaPlayerController owner, IMediaPlayer.OnPreparedListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public final void cancel() {
    MediaPlayerController owner = this.owner;
    IMediaPlayer.OnPreparedListener adapter = this.listener;
    owner.preparedListeners.remove(owner, adapter);
  }
}
