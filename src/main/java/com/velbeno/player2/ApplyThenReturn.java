/*
 * Adapts a Consumer into a Function for the controller's observables: apply casts its input to
 * IjkMediaPlayer, runs the consumer on it, then returns the controller, so the stream emits the
 * controller itself.
 */
package com.velbeno.player2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

final class ApplyThenReturn implements Function {
  private final MediaPlayerController controller;
  private final Consumer consumer;

  ApplyThenReturn(MediaPlayerController player, Consumer adapter) {
    controller = player;
    consumer = adapter;
  }

  @Override
  public final Object apply(Object object) throws Exception {
    IjkMediaPlayer iMediaPlayer = (IjkMediaPlayer) object;

    MediaPlayerController controller = this.controller;
    consumer.accept(iMediaPlayer);

    return controller;
  }
}
