/*
 * Filters FragmentManager lifecycle callbacks down to one fragment and forwards the matching ones
 * to a wrapped callbacks object. Every override calls super first and then forwards only when
 * matchesFragment accepts the fragment, so the same manager's events for other fragments stop
 * here. Matching is by identity with the tracked instance, or by class when no instance is held.
 * The constructor takes a non-null fragment and leaves fragmentClass unset, so instances built
 * through it match by identity.
 */
package com.kwai.common.lifecycle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

public final class FragmentLifecycleDelegate<T extends Fragment> extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * The single fragment whose events are forwarded.
     */
    protected T fragment;
    /**
     * Consulted only when fragment is null.
     */
    protected Class<T> fragmentClass;
    /**
     * Receives the filtered events; FragmentLifecycleObserver passes itself here.
     */
    protected FragmentManager.FragmentLifecycleCallbacks callbacks;

    public FragmentLifecycleDelegate(@NonNull T fragment, FragmentManager.FragmentLifecycleCallbacks callbacks) {
        this.fragment = fragment;
        this.callbacks = callbacks;
    }


    // Matches the tracked instance, or any instance of the tracked class when no instance is set.
    private boolean matchesFragment(Fragment fragment) {
        if (this.fragment != null) {
            // Uses ==, not equals, so another instance of the same class, such as a fragment the
            // system recreates after a configuration change, does not match.
            return this.fragment == fragment;
        } else {
            return this.fragmentClass.isInstance(fragment);
        }
    }

    @Override
    public final void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
        // super runs for every fragment before the filter, so only the forwarding depends on the
        // match.
        super.onFragmentPreAttached(fm, f, context);
        if (matchesFragment(f)) {
            callbacks.onFragmentPreAttached(fm, f, context);
        }
    }

    @Override
    public final void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentAttached(fm, f, context);
        if (matchesFragment(f)) {
            callbacks.onFragmentAttached(fm, f, context);
        }
    }

    @Override
    public final void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        // Pre-created arrives before the fragment's own onCreate, with the same saved state later
        // passed to onFragmentCreated.
        super.onFragmentPreCreated(fm, f, savedInstanceState);
        if (matchesFragment(f)) {
            callbacks.onFragmentPreCreated(fm, f, savedInstanceState);
        }
    }

    @Override
    public final void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        if (matchesFragment(f)) {
            callbacks.onFragmentCreated(fm, f, savedInstanceState);
        }
    }

    @Override
    public final void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentActivityCreated(fm, f, savedInstanceState);
        if (matchesFragment(f)) {
            callbacks.onFragmentActivityCreated(fm, f, savedInstanceState);
        }
    }

    @Override
    public final void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        // The created view v is passed through unchanged to the wrapped callbacks.
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        if (matchesFragment(f)) {
            callbacks.onFragmentViewCreated(fm, f, v, savedInstanceState);
        }
    }

    @Override
    public final void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
        if (matchesFragment(f)) {
            callbacks.onFragmentStarted(fm, f);
        }
    }

    @Override
    public final void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        if (matchesFragment(f)) {
            callbacks.onFragmentResumed(fm, f);
        }
    }

    @Override
    public final void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        if (matchesFragment(f)) {
            callbacks.onFragmentPaused(fm, f);
        }
    }

    @Override
    public final void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
        if (matchesFragment(f)) {
            callbacks.onFragmentStopped(fm, f);
        }
    }

    @Override
    public final void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        super.onFragmentSaveInstanceState(fm, f, outState);
        if (matchesFragment(f)) {
            // outState is the same Bundle the manager will save, so the wrapped callbacks can
            // write into it.
            callbacks.onFragmentSaveInstanceState(fm, f, outState);
        }
    }

    @Override
    public final void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
        if (matchesFragment(f)) {
            callbacks.onFragmentViewDestroyed(fm, f);
        }
    }

    @Override
    public final void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        if (matchesFragment(f)) {
            // For FragmentLifecycleObserver this call emits DESTROY and drops the fragment's
            // cached observer.
            callbacks.onFragmentDestroyed(fm, f);
        }
    }

    @Override
    public final void onFragmentDetached(FragmentManager fm, Fragment f) {
        super.onFragmentDetached(fm, f);
        if (matchesFragment(f)) {
            // Detach is the last event forwarded for a fragment; the delegate itself stays
            // registered with the manager.
            callbacks.onFragmentDetached(fm, f);
        }
    }
}
