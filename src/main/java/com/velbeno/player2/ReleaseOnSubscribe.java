/*
 * Frees a player that release has already detached from the controller. It clears all ten
 * callbacks first, then releases the native player, emits it and completes. Any exception is
 * printed and passed to tryOnError, which does not throw when the stream is already disposed.
 */
package com.velbeno.player2;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

final class ReleaseOnSubscribe implements ObservableOnSubscribe {
  private final MediaPlayerController owner;

  private final IjkMediaPlayer player;

  ReleaseOnSubscribe(MediaPlayerController mediaPlayerController, IjkMediaPlayer localPlayer) {
    this.owner = mediaPlayerController;
    this.player = localPlayer;
  }

  @Override
  public void subscribe(final ObservableEmitter emitter) {
    IjkMediaPlayer localPlayer = this.player;
    try {
      localPlayer.setOnCompletionListener(null);
      localPlayer.setOnPreparedListener(null);
      localPlayer.setOnErrorListener(null);
      localPlayer.setOnBufferingUpdateListener(null);
      localPlayer.setOnInfoListener(null);
      localPlayer.setOnSeekCompleteListener(null);
      localPlayer.setOnPeriodicalQosStatListener(null);
      localPlayer.setOnLogEventListener(null);
      localPlayer.setOnVideoSizeChangedListener(null);
      localPlayer.setOnVideoTextureListener(null);
      localPlayer.release();
      emitter.onNext(localPlayer);
      emitter.onComplete();
    } catch (Exception e) {
      e.printStackTrace();
      emitter.tryOnError(e);
    }
  }
}
