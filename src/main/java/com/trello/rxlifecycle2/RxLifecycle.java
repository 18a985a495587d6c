package com.trello.rxlifecycle2;

import io.reactivex.c.h;
import io.reactivex.n;

/**
 * Static factory methods for creating custom lifecycle transformers.
 */
public final class RxLifecycle {

  /**
   * Builds a transformer that ends the source once the lifecycle emits the event that
   * {@code correspondingEvents} maps the lifecycle's first event to.
   */
  public static <T, R> LifecycleTransformer<T> a(n<R> observable,
      h<R, R> correspondingEvents) {
    com.trello.rxlifecycle2.internal.Preconditions.a(observable, "lifecycle == null");
    com.trello.rxlifecycle2.internal.Preconditions.a(correspondingEvents, "correspondingEvents == null");

    // share lets take(1) and skip(1) read from one upstream subscription, so the first event and
    // the later ones come from the same sequence.
    n<R> sharedLifecycle = observable.share();

    // Example: the first event CREATE maps to DESTROY; START and PAUSE then give false and are
    // dropped, and DESTROY gives true and ends the source. The first event itself is skipped, so
    // it never matches.
    n<Boolean> newSynchronousObservable = n.combineLatest(
        sharedLifecycle.take(1L).map(correspondingEvents),
        sharedLifecycle.skip(1L),
        //Simple equality
        new io.reactivex.c.c<R, R, Boolean>() {
          @Override
          public Boolean apply(R bindUntilEvent, R lifecycleEvent) throws Exception {
            return lifecycleEvent.equals(bindUntilEvent);
          }
        }
    )
    .onErrorReturn(Functions.a)
    .filter(Functions.b);
    return new LifecycleTransformer<>(newSynchronousObservable);
  }
}
