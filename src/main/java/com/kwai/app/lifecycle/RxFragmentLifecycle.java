package com.kwai.app.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.util.WeakHashMap;

/**
 * Turns FragmentManager callbacks for one fragment into FragmentEvent values on lifecycleSubject.
 * The map holds at most one instance per fragment at a time.
 */
public final class RxFragmentLifecycle extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Track instances to ensure only one is around for each Fragment.
     */
    private static WeakHashMap<Fragment, RxFragmentLifecycle> instances = new WeakHashMap<>();

    /**
     * Stores actual Fragment instance.
     */
    Fragment fragment;

    /**
     * Stores lifecycle events.
     */
    final io.reactivex.subjects.BehaviorSubject<FragmentEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

    /**
     * Gets the instance of this utility class for a Fragment instance.
     *
     * @param fragment The Fragment for which instance will be retrieved.
     * @return Lifecycle utility class, which wraps Fragment's lifecycle events.
     */
    public static synchronized RxFragmentLifecycle get(Fragment fragment) {
        // The fragment must already have a FragmentManager. If getFragmentManager() returns null,
        // the constructor fails when registering.
        return getOrCreate(fragment, fragment.getFragmentManager());
    }

    /**
     * Checks and inserts under the class lock, so concurrent callers cannot each create and
     * register a second instance for the same fragment.
     */
    private static synchronized RxFragmentLifecycle getOrCreate(Fragment fragment, FragmentManager fragmentManager) {
        if (!instances.containsKey(fragment)) {
            instances.put(fragment, new RxFragmentLifecycle(fragment, fragmentManager));
        }
        return instances.get(fragment);
    }

    private RxFragmentLifecycle(Fragment fragment, FragmentManager fragmentManager) {
        this.fragment = fragment;
        // The delegate forwards only this fragment's callbacks. false means fragments in child
        // managers are not reported.
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentCallbackDelegate<>(fragment, this), false);
    }

    /**
     * Lets callbacks subscribe to lifecycle events sent by this Fragment.
     *
     * @return A lifecycle event source, which events are emitted onto.
     */
    public final <T> LifecycleTransformer<T> lifecycle() {
        return com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    // Fragment callbacks flow
    @Override
    public final void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
        // The pre-attach, pre-create, activity-created and save-state callbacks publish nothing.
        // Only the overrides that call onNext emit an event.
        super.onFragmentPreAttached(fm, f, context);
    }

    @Override
    public final void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentAttached(fm, f, context);
        // Each event is published after super returns.
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public final void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentPreCreated(fm, f, savedInstanceState);
    }

    @Override
    public final void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public final void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentActivityCreated(fm, f, savedInstanceState);
    }

    @Override
    public final void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public final void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public final void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public final void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
    }

    @Override
    public final void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
        lifecycleSubject.onNext(FragmentEvent.STOP);
    }

    @Override
    public final void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        super.onFragmentSaveInstanceState(fm, f, outState);
    }

    @Override
    public final void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public final void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        // Removing the map entry lets a later get() for the same fragment build a fresh instance.
        // This instance still receives DETACH through its registered delegate.
        instances.remove(f);
    }

    @Override
    public final void onFragmentDetached(FragmentManager fm, Fragment f) {
        super.onFragmentDetached(fm, f);
        lifecycleSubject.onNext(FragmentEvent.DETACH);
    }
}
