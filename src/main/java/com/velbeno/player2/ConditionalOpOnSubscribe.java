/*
 * Runs a function on the player only once it is prepared, emitting the result and completing. With
 * a prepared player the function runs at once; otherwise a one-shot prepared listener waits in the
 * controller's map and does the work when preparation finishes.
 */
package com.velbeno.player2;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

final class ConditionalOpOnSubscribe implements ObservableOnSubscribe {
  private final MediaPlayerController owner;
  private final Function apply;

  ConditionalOpOnSubscribe(MediaPlayerController params, Function consumer) {
    this.owner = params;
    this.apply = consumer;
  }

  @Override
  public void subscribe(final ObservableEmitter emitter) throws Exception {
    final MediaPlayerController controller = this.owner;
    final Function apply = this.apply;
    // Both checks are needed: a player exists from early in an open, but prepared turns true only
    // when PreparedForwarder sees the prepared event.
    if (controller.player != null && controller.isPrepared()) {
      emitter.onNext(apply.apply(controller.player));
      emitter.onComplete();
    } else {
      final IMediaPlayer.OnPreparedListener adapter =
          new IMediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(IMediaPlayer iMediaPlayer) {
              try {
                emitter.onNext(apply.apply((IjkMediaPlayer) iMediaPlayer));
                emitter.onComplete();
              } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
              }
              // The listener removes itself after firing, so it acts on one prepared event only.
              controller.preparedListeners.remove(controller, this);
            }
          };
      emitter.setCancellable(new RemovePreparedAction(controller, adapter));
      controller.preparedListeners.add(controller, adapter);
    }
  }
}
