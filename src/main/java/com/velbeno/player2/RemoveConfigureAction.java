/*
 * Cancellable for ConditionalConfigureOnSubscribe: when the subscriber disposes, it removes the
 * waiting ConfigureAdapter from the setup listener map under the controller key, so a later open
 * does not call it.
 */
package com.velbeno.player2;

import io.reactivex.functions.Cancellable;

final class RemoveConfigureAction implements Cancellable {
  private final MediaPlayerController controller;
  private final MediaPlayerController.ConfigureListener adapter;

  RemoveConfigureAction(
          MediaPlayerController params, MediaPlayerController.ConfigureListener adapter) {
    this.controller = params;
    this.adapter = adapter;
  }

  @Override
  public final void cancel() {
    MediaPlayerController controller = this.controller;
    MediaPlayerController.ConfigureListener adapter = this.adapter;
    controller.playerSetupListeners.remove(controller, adapter);
  }
}
