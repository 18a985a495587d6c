/*
 * Used when open is called again for a source that is still preparing. It adds a one-shot prepared
 * listener that emits the controller and completes, and disposing removes that listener. It starts
 * no work itself; the existing prepareAsync drives it.
 */
package com.velbeno.player2;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import tv.danmaku.ijk.media.player.IMediaPlayer;

final class PrepareOnSubscribe implements ObservableOnSubscribe {
  private final MediaPlayerController controller;

  PrepareOnSubscribe(MediaPlayerController controller) {
    this.controller = controller;
  }

  @Override
  public void subscribe(ObservableEmitter emitter) {
    MediaPlayerController controller = this.controller;
    IMediaPlayer.OnPreparedListener adapter =
        new IMediaPlayer.OnPreparedListener() {
          @Override
          public final void onPrepared(IMediaPlayer iMediaPlayer) {
            emitter.onNext(controller);
            emitter.onComplete();
            controller.preparedListeners.remove(controller, this);
          }
        };
    controller.preparedListeners.add(controller, adapter);

    emitter.setCancellable(new RemovePreparedOnDispose(controller, adapter));
  }
}
