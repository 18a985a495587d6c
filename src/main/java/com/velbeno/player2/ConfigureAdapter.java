/*
 * Bridges a configure callback to an observable. When a new player is configured, it emits the
 * function's result for that player and completes; an exception from the function is printed and
 * then sent as an error.
 */
package com.velbeno.player2;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Function;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

final class ConfigureAdapter implements MediaPlayerController.ConfigureListener {
  private final ObservableEmitter emitter;
  private final Function apply;

  ConfigureAdapter(ObservableEmitter emitter, Function apply) {
    this.emitter = emitter;
    this.apply = apply;
  }

  @Override
  public final void onConfigure(IjkMediaPlayer iMediaPlayer) {
    ObservableEmitter emitter = this.emitter;
    Function apply = this.apply;
    try {
      emitter.onNext(apply.apply(iMediaPlayer));
      emitter.onComplete();
    } catch (Exception e) {
      e.printStackTrace();
      emitter.onError(e);
    }
  }
}
