/*
 * Publishes an AppCompatActivity's lifecycle to a BehaviorSubject and exposes it through
 * bindToLifecycle, which hands the subject to RxLifecycleAndroid.bindActivity and returns the
 * resulting LifecycleTransformer. CREATE, START and RESUME are emitted after the matching super
 * call, while PAUSE, STOP and DESTROY are emitted before it. Because of @CallSuper, an override
 * that skips super also skips the event.
 */
package com.trello.rxlifecycle2.components.support;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.subjects.BehaviorSubject;

/**
 * An {@link AppCompatActivity} that emits its lifecycle events to a subject and offers a
 * transformer bound to them.
 */
public abstract class RxAppCompatActivity extends AppCompatActivity {

  /**
   * One subject per instance; it feeds both the events below and the transformer from
   * bindToLifecycle().
   */
  private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

  @CheckResult @NonNull
  public final <T> LifecycleTransformer<T> bindToLifecycle() {
    return com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindActivity(lifecycleSubject);
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Emitted only after super.onCreate has returned, so the framework's creation work is finished
    // first.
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
  public void onResume() {
    super.onResume();
    lifecycleSubject.onNext(ActivityEvent.RESUME);
  }

  @CallSuper
  @Override
  public void onPause() {
    // PAUSE goes out before super.onPause, so anything waiting on that event hears it while the
    // activity is still resumed.
    lifecycleSubject.onNext(ActivityEvent.PAUSE);
    super.onPause();
  }

  @CallSuper
  @Override
  public void onStop() {
    lifecycleSubject.onNext(ActivityEvent.STOP);
    super.onStop();
  }

  @CallSuper
  @Override
  public void onDestroy() {
    // DESTROY is the last event this subject receives; it is sent before super.onDestroy runs.
    lifecycleSubject.onNext(ActivityEvent.DESTROY);
    super.onDestroy();
  }
}
