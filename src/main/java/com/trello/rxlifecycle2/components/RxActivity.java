/*
 * Publishes an Activity's lifecycle to a BehaviorSubject. CREATE, START and RESUME are emitted
 * after the matching super call, while PAUSE, STOP and DESTROY are emitted before it, so each
 * teardown event goes out before the framework's own handling runs. @CallSuper on every override
 * means a subclass that skips super also drops that event.
 */
package com.trello.rxlifecycle2.components;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.subjects.BehaviorSubject;

/**
 * An {@link Activity} that emits each of its lifecycle events to a subject.
 */
public abstract class RxActivity extends Activity {

  /**
   * BehaviorSubject keeps the latest event and replays it to each new subscriber.
   */
  private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

  @CallSuper
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycleSubject.onNext(ActivityEvent.CREATE);
  }

  @CallSuper
  @Override
  protected void onStart() {
    super.onStart();
    lifecycleSubject.onNext(ActivityEvent.START);
  }

  @CallSuper
  @Override
  protected void onResume() {
    super.onResume();
    lifecycleSubject.onNext(ActivityEvent.RESUME);
  }

  @CallSuper
  @Override
  protected void onPause() {
    // Emitted before super.onPause, so the event precedes the framework's pause handling.
    lifecycleSubject.onNext(ActivityEvent.PAUSE);
    super.onPause();
  }

  @CallSuper
  @Override
  protected void onStop() {
    lifecycleSubject.onNext(ActivityEvent.STOP);
    super.onStop();
  }

  @CallSuper
  @Override
  protected void onDestroy() {
    lifecycleSubject.onNext(ActivityEvent.DESTROY);
    super.onDestroy();
  }
}
