package com.trello.rxlifecycle2;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * Static factory methods for creating custom lifecycle transformers.
 */
public final class RxLifecycle {

  /**
   * Builds a transformer that ends the source once the lifecycle emits the event that
   * {@code correspondingEvents} maps the lifecycle's first event to.
   */
  public static <T, R> LifecycleTransformer<T> bind(Observable<R> observable,
      Function<R, R> correspondingEvents) {
    com.trello.rxlifecycle2.internal.Preconditions.checkNotNull(observable, "lifecycle == null");
    com.trello.rxlifecycle2.internal.Preconditions.checkNotNull(correspondingEvents, "correspondingEvents == null");

    // share lets take(1) and skip(1) read from one upstream subscription, so the first event and
    // the later ones come from the same sequence.
    Observable<R> sharedLifecycle = observable.share();

    // Example: the first event CREATE maps to DESTROY; START and PAUSE then give false and are
    // dropped, and DESTROY gives true and ends the source. The first event itself is skipped, so
    // it never matches.
    Observable<Boolean> newSynchronousObservable = Observable.combineLatest(
        sharedLifecycle.take(1L).map(correspondingEvents),
        sharedLifecycle.skip(1L),
        //Simple equality
        new BiFunction<R, R, Boolean>() {
          @Override
          public Boolean apply(R bindUntilEvent, R lifecycleEvent) throws Exception {
            return lifecycleEvent.equals(bindUntilEvent);
          }
        }
    )
    .onErrorReturn(Functions.RESUME_FUNCTION)
    .filter(Functions.SHOULD_COMPLETE);
    return new LifecycleTransformer<>(newSynchronousObservable);
  }
}
