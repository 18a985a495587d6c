/*
 * Shared consumer that ignores its argument; release passes it as the error handler of its
 * subscription.
 */
package com.velbeno.player2;

import io.reactivex.functions.Consumer;

final class NoOpSecondConsumer implements Consumer {
  static final Consumer INSTANCE = new NoOpSecondConsumer();

  private NoOpSecondConsumer() {}

  @Override
  public final void accept(Object object) {}
}
