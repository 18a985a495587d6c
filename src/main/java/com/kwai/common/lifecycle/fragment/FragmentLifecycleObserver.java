/*
 * Turns fragment lifecycle callbacks into a BehaviorSubject of FragmentEvent values, so RxJava
 * streams can be bound to one fragment's lifecycle through RxLifecycle. Each fragment gets one
 * cached observer from a static weak map. Creating an observer registers a
 * FragmentLifecycleDelegate on the fragment's manager, so only that fragment's events reach it.
 * Attach, create, view creation, start, resume, pause, stop, view destruction, destroy and detach
 * are emitted, while pre-attach, pre-create, activity-created and save-state are not. On destroy
 * the map entry is removed, so a later get builds and registers a fresh observer.
 */
package com.kwai.common.lifecycle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import java.util.WeakHashMap;

public final class FragmentLifecycleObserver extends FragmentManager.FragmentLifecycleCallbacks {
  /**
   * The fragment this observer was created for.
   */
  Fragment fragment;

  // One observer per fragment; the entry is dropped when the fragment is destroyed.
  private static WeakHashMap<Fragment, FragmentLifecycleObserver> fragmentObservers = new WeakHashMap<>();

  /**
   * When getFragmentManager() returns null, the observer is still created and cached but registers
   * no callbacks, so it emits nothing.
   */
  public static synchronized FragmentLifecycleObserver get(Fragment fragment) {
    return getOrCreate(fragment, fragment.getFragmentManager());
  }

  /**
   * containsKey and get run under the same class lock that onFragmentDestroyed takes for removal,
   * so the check and the lookup see one consistent map.
   */
  private static synchronized FragmentLifecycleObserver getOrCreate(Fragment fragment, FragmentManager manager) {
    if (!fragmentObservers.containsKey(fragment)) {
      fragmentObservers.put(fragment, new FragmentLifecycleObserver(fragment, manager));
    }
    return fragmentObservers.get(fragment);
  }

  /**
   * A BehaviorSubject replays its latest event to each new subscriber, which RxLifecycle uses to
   * choose the ending event: a stream bound after RESUME completes at PAUSE, and one bound after
   * START completes at STOP.
   */
  final io.reactivex.subjects.BehaviorSubject<com.trello.rxlifecycle2.android.FragmentEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject
      .create();


  private FragmentLifecycleObserver(Fragment fragment, FragmentManager manager) {
    this.fragment = fragment;
    if (manager != null) {
      // recursive is false because the delegate already filters to this one fragment; events come
      // from the manager that hosts it.
      manager.registerFragmentLifecycleCallbacks(new FragmentLifecycleDelegate<>(fragment, this), false);
    }
  }

  @CheckResult
  @NonNull
  public final <T> LifecycleTransformer<T> bindToLifecycle() {
    return RxLifecycleAndroid.bindFragment(this.lifecycleSubject);
  }

  @Override
  public final void onFragmentPreAttached(FragmentManager manager, Fragment fragment, Context context) {
    // FragmentEvent has no value for this stage, so nothing is emitted.
    super.onFragmentPreAttached(manager, fragment, context);
  }

  @Override
  public final void onFragmentAttached(FragmentManager manager, Fragment fragment, Context context) {
    super.onFragmentAttached(manager, fragment, context);
    this.lifecycleSubject.onNext(FragmentEvent.ATTACH);
  }

  @Override
  public final void onFragmentPreCreated(FragmentManager manager, Fragment fragment, Bundle bundle) {
    super.onFragmentPreCreated(manager, fragment, bundle);
  }

  @Override
  public final void onFragmentCreated(FragmentManager manager, Fragment fragment, Bundle bundle) {
    super.onFragmentCreated(manager, fragment, bundle);
    this.lifecycleSubject.onNext(FragmentEvent.CREATE);
  }

  @Override
  public final void onFragmentActivityCreated(FragmentManager manager, Fragment fragment, Bundle bundle) {
    // No FragmentEvent is emitted for activity creation.
    super.onFragmentActivityCreated(manager, fragment, bundle);
  }

  @Override
  public final void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, Bundle bundle) {
    super.onFragmentViewCreated(manager, fragment, view, bundle);
    this.lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
  }

  @Override
  public final void onFragmentStarted(FragmentManager manager, Fragment fragment) {
    super.onFragmentStarted(manager, fragment);
    this.lifecycleSubject.onNext(FragmentEvent.START);
  }

  @Override
  public final void onFragmentResumed(FragmentManager manager, Fragment fragment) {
    super.onFragmentResumed(manager, fragment);
    this.lifecycleSubject.onNext(FragmentEvent.RESUME);
  }

  @Override
  public final void onFragmentPaused(FragmentManager manager, Fragment fragment) {
    super.onFragmentPaused(manager, fragment);
    this.lifecycleSubject.onNext(FragmentEvent.PAUSE);
  }

  @Override
  public final void onFragmentStopped(FragmentManager manager, Fragment fragment) {
    super.onFragmentStopped(manager, fragment);
    this.lifecycleSubject.onNext(FragmentEvent.STOP);
  }

  @Override
  public final void onFragmentSaveInstanceState(FragmentManager manager, Fragment fragment, Bundle bundle) {
    // Saving state emits nothing; the subject keeps its previous latest event.
    super.onFragmentSaveInstanceState(manager, fragment, bundle);
  }

  @Override
  public final void onFragmentViewDestroyed(FragmentManager manager, Fragment fragment) {
    super.onFragmentViewDestroyed(manager, fragment);
    this.lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
  }

  @Override
  public final void onFragmentDestroyed(FragmentManager manager, Fragment fragment) {
    super.onFragmentDestroyed(manager, fragment);
    // DESTROY is emitted before the map entry is removed, so streams bound at CREATE receive their
    // ending event first.
    this.lifecycleSubject.onNext(FragmentEvent.DESTROY);
    synchronized (FragmentLifecycleObserver.class) {
      // The delegate forwards only the tracked fragment, so this parameter is the same key that
      // getOrCreate stored.
      fragmentObservers.remove(fragment);
    }
  }

  @Override
  public final void onFragmentDetached(FragmentManager manager, Fragment fragment) {
    super.onFragmentDetached(manager, fragment);
    // Emitted after the map entry is gone; existing subscribers of this subject still receive it.
    this.lifecycleSubject.onNext(FragmentEvent.DETACH);
  }
}
