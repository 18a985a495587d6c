/*
 * Emits the result of a function applied to the controller's player once, then completes. If a
 * player already exists, the function runs at subscribe time. Otherwise a ConfigureAdapter waits
 * in the setup listener map until the next open configures a new player, and disposing removes
 * that waiting adapter.
 */
package com.velbeno.player2;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

final class ConditionalConfigureOnSubscribe implements ObservableOnSubscribe {
  private final MediaPlayerController controller;
  private final Function apply;

  ConditionalConfigureOnSubscribe(MediaPlayerController params, Function consumer) {
    this.controller = params;
    this.apply = consumer;
  }

  @Override
  public void subscribe(final ObservableEmitter emitter) throws Exception {
    final MediaPlayerController controller = this.controller;
    final Function apply = this.apply;
    if (controller.player != null) {
      emitter.onNext(apply.apply(controller.player));
      emitter.onComplete();
    } else {
      final MediaPlayerController.ConfigureListener adapter = new ConfigureAdapter(emitter, apply);
      emitter.setCancellable(new RemoveConfigureAction(controller, adapter));
      controller.playerSetupListeners.add(controller, adapter);
    }
  }
}
