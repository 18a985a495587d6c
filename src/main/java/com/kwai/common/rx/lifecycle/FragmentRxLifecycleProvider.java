/*
 * Turns FragmentManager lifecycle callbacks for a fragment into FragmentEvent emissions on a
 * BehaviorSubject, which bindUntilEvent and bindToLifecycle wrap as LifecycleTransformers.
 * getInstance keeps one provider per fragment in a static WeakHashMap of weak references. It
 * creates a new provider when none is cached or the cached one was collected, and that
 * construction registers the callbacks. onFragmentDestroyed removes the fragment's entry, so a
 * later getInstance starts over with a new provider.
 */
package com.kwai.common.rx.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.kwai.common.lifecycle.fragment.FragmentLifecycleDelegate;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.subjects.BehaviorSubject;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Provides RxLifecycle bindings for a Fragment, driven by the FragmentManager's lifecycle callbacks.
 */
public final class FragmentRxLifecycleProvider extends FragmentManager.FragmentLifecycleCallbacks {

  /**
   * Keys are weak so a fragment can be collected. If a value's reference is cleared while the
   * fragment is still alive, getInstance builds and registers a second provider.
   */
  private static WeakHashMap<Fragment, WeakReference<FragmentRxLifecycleProvider>> providersByFragment = new  WeakHashMap<Fragment, WeakReference<FragmentRxLifecycleProvider>>();

  /**
   * Replays the most recent event to each new subscriber, so a transformer made mid-lifecycle
   * still sees the current state.
   */
  final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
  Fragment fragment;
  /**
   * With a null FragmentManager nothing is registered, so this subject never emits and bound
   * streams never end through lifecycle events.
   */
  FragmentRxLifecycleProvider(Fragment fragment,FragmentManager fragmentManager){
      this.fragment = fragment;
      if(fragmentManager != null){
        // Registered non-recursively, with this provider wrapped in a FragmentLifecycleDelegate
        // for the given fragment.
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentLifecycleDelegate<>(fragment, this), false);
      }
  }

  /**
   * Uses the fragment's own manager, which is null before the fragment is added, giving an
   * unregistered provider.
   */
  public static synchronized FragmentRxLifecycleProvider getInstance(Fragment fragment){
      return getInstance(fragment,fragment.getFragmentManager());
  }

  /**
   * Static synchronization means concurrent callers for the same fragment share one provider. A
   * missing entry and a cleared reference both lead to a new one.
   */
  public static synchronized FragmentRxLifecycleProvider getInstance(Fragment fragment, FragmentManager fragmentManager){

      WeakReference<FragmentRxLifecycleProvider> ref = providersByFragment.get(fragment);
      FragmentRxLifecycleProvider provider = ref != null ? ref.get() : null;
      if(provider == null){
        provider = new FragmentRxLifecycleProvider(fragment,fragmentManager);
        providersByFragment.put(fragment,new WeakReference<>(provider));
      }
      return provider;
  }

  /**
   * Binds the given source to a particular lifecycle event.
   *
   * @param event the lifecycle event to bind to
   * @return a reusable {@link LifecycleTransformer} that unsubscribes from this lifecycle
   */
  @CheckResult @NonNull
  public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
    // For example, bindUntilEvent(PAUSE) terminates the stream at the next PAUSE emitted.
    return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
  }

  /**
   * Binds the given source to the fragment lifecycle.
   *
   * @return a reusable {@link LifecycleTransformer}
   */
  @CheckResult @NonNull
  public final <T> LifecycleTransformer<T> bindToLifecycle() {
    // The ending event is picked from the latest emitted event. For example, subscribing after
    // RESUME ends the stream at PAUSE, and after CREATE_VIEW ends it at DESTROY_VIEW.
    return RxLifecycleAndroid.bindFragment(lifecycleSubject);
  }



  /**
   * The pre-attach, pre-create, activity-created and save-state callbacks emit no FragmentEvent.
   */
  @Override
  public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
    super.onFragmentPreAttached(fm, f, context);
  }

  @Override
  public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
    super.onFragmentAttached(fm, f, context);
    lifecycleSubject.onNext(FragmentEvent.ATTACH);
  }

  @Override
  public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
    super.onFragmentPreCreated(fm, f, savedInstanceState);
  }

  @Override
  public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
    super.onFragmentCreated(fm, f, savedInstanceState);
    lifecycleSubject.onNext(FragmentEvent.CREATE);
  }

  @Override
  public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
    super.onFragmentActivityCreated(fm, f, savedInstanceState);
  }

  @Override
  public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
    super.onFragmentViewCreated(fm, f, v, savedInstanceState);
    lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
  }

  @Override
  public void onFragmentStarted(FragmentManager fm, Fragment f) {
    super.onFragmentStarted(fm, f);
    lifecycleSubject.onNext(FragmentEvent.START);
  }

  @Override
  public void onFragmentResumed(FragmentManager fm, Fragment f) {
    super.onFragmentResumed(fm, f);
    lifecycleSubject.onNext(FragmentEvent.RESUME);
  }

  @Override
  public void onFragmentPaused(FragmentManager fm, Fragment f) {
    super.onFragmentPaused(fm, f);
    lifecycleSubject.onNext(FragmentEvent.PAUSE);
  }

  @Override
  public void onFragmentStopped(FragmentManager fm, Fragment f) {
    super.onFragmentStopped(fm, f);
    lifecycleSubject.onNext(FragmentEvent.STOP);
  }

  @Override
  public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
    super.onFragmentSaveInstanceState(fm, f, outState);
  }

  @Override
  public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
    super.onFragmentViewDestroyed(fm, f);
    lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
  }

  @Override
  public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
    super.onFragmentDestroyed(fm, f);
    lifecycleSubject.onNext(FragmentEvent.DESTROY);
    // Runs after DESTROY is emitted. The DETACH that follows still reaches this instance's
    // subject.
    providersByFragment.remove(f);
  }

  @Override
  public void onFragmentDetached(FragmentManager fm, Fragment f) {
    super.onFragmentDetached(fm, f);
    // Final event this provider emits for the fragment.
    lifecycleSubject.onNext(FragmentEvent.DETACH);
  }
}
