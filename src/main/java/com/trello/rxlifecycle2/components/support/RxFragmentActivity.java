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
   * One subject per instance; every event below is sent to it in the order the framework calls
   * these methods.
   */
  private final BehaviorSubject<ActivityEvent> a = BehaviorSubject.create();

  @CallSuper
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Start-up events follow super, so subscribers see the state the framework has just set up.
    a.onNext(ActivityEvent.CREATE);
  }

  @CallSuper
  @Override
  protected void onStart() {
    super.onStart();
    a.onNext(ActivityEvent.START);
  }

  @CallSuper
  @Override
  protected void onResume() {
    super.onResume();
    a.onNext(ActivityEvent.RESUME);
  }

  @CallSuper
  @Override
  protected void onPause() {
    // Teardown events come before super, so bound work can end while the Activity is still in its
    // prior state.
    a.onNext(ActivityEvent.PAUSE);
    super.onPause();
  }

  @CallSuper
  @Override
  protected void onStop() {
    a.onNext(ActivityEvent.STOP);
    super.onStop();
  }

  @CallSuper
  @Override
  protected void onDestroy() {
    a.onNext(ActivityEvent.DESTROY);
    super.onDestroy();
  }
}
