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
   * One subject per instance; it feeds both the events below and the transformer from a().
   */
  private final BehaviorSubject<ActivityEvent> a = BehaviorSubject.create();

  @CheckResult @NonNull
  public final <T> LifecycleTransformer<T> a() {
    return com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindActivity(a);
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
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
  public void onResume() {
    super.onResume();
    a.onNext(ActivityEvent.RESUME);
  }

  @CallSuper
  @Override
  public void onPause() {
    // Teardown events come before super, so bound work can end while the Activity is still in its
    // prior state.
    a.onNext(ActivityEvent.PAUSE);
    super.onPause();
  }

  @CallSuper
  @Override
  public void onStop() {
    a.onNext(ActivityEvent.STOP);
    super.onStop();
  }

  @CallSuper
  @Override
  public void onDestroy() {
    a.onNext(ActivityEvent.DESTROY);
    super.onDestroy();
  }
}
