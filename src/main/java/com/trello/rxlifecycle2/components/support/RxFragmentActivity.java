/*
 * Publishes a FragmentActivity's lifecycle to a BehaviorSubject. CREATE, START and RESUME are
 * emitted after the matching super call, while PAUSE, STOP and DESTROY are emitted before it, so
 * teardown events precede the framework's own handling. @CallSuper means each override must call
 * super to keep its event.
 */
package com.trello.rxlifecycle2.components.support;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.subjects.BehaviorSubject;

/**
 * A {@link FragmentActivity} that emits each of its lifecycle events to a subject.
 */
public abstract class RxFragmentActivity extends FragmentActivity {

  /**
   * BehaviorSubject replays the most recent event to each new subscriber.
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
    // Emitted before super.onPause, so the PAUSE event comes ahead of the framework's pause
    // handling.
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
