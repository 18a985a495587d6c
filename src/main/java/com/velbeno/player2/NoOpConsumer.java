/*
 * Shared consumer that ignores each item; release uses it for the release result.
 */
package com.velbeno.player2;

import io.reactivex.functions.Consumer;

final class NoOpConsumer implements Consumer {
  static final Consumer INSTANCE = new NoOpConsumer();

  private NoOpConsumer() {}

  @Override
  public final void accept(Object object) {}
}
