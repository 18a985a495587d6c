package com.kwai.app.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * Registered on a FragmentManager, it hears callbacks for every fragment there. It passes to
 * callbacks only those for its target fragment.
 */
final class FragmentCallbackDelegate<T extends android.support.v4.app.Fragment> extends FragmentManager.FragmentLifecycleCallbacks {

    protected Class<T> fragmentClass;
    protected T fragment;
    protected FragmentManager.FragmentLifecycleCallbacks callbacks;

    public FragmentCallbackDelegate(T fragment, FragmentManager.FragmentLifecycleCallbacks callbacks) {
        this.fragment = fragment;
        this.callbacks = callbacks;
    }

    /**
     * With a fragment set, matching is by reference, so a different instance is skipped even if it
     * is equal. Without a fragment set, any instance of fragmentClass matches.
     */
    private boolean matchesFragment(android.support.v4.app.Fragment fragment) {
        if (this.fragment != null) {
            return (this.fragment == fragment);
        } else {
            return fragmentClass.isInstance(fragment);
        }
    }

    @Override
    public final void onFragmentPreAttached(FragmentManager fm, android.support.v4.app.Fragment f, Context context) {
        // Every override follows this order: call super first, then forward the same arguments
        // unchanged, and only when the fragment matches.
        super.onFragmentPreAttached(fm, f, context);
        if (matchesFragment(f)) {
            callbacks.onFragmentPreAttached(fm, f, context);
        }
    }

    @Override
    public final void onFragmentAttached(FragmentManager fm, android.support.v4.app.Fragment f, Context context) {
        super.onFragmentAttached(fm, f, context);
        if (matchesFragment(f)) {
            callbacks.onFragmentAttached(fm, f, context);
        }
    }

    @Override
    public final void onFragmentPreCreated(FragmentManager fm, android.support.v4.app.Fragment f, Bundle savedInstanceState) {
        super.onFragmentPreCreated(fm, f, savedInstanceState);
        if (matchesFragment(f)) {
            callbacks.onFragmentPreCreated(fm, f, savedInstanceState);
        }
    }

    @Override
    public final void onFragmentCreated(FragmentManager fm, android.support.v4.app.Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        if (matchesFragment(f)) {
            callbacks.onFragmentCreated(fm, f, savedInstanceState);
        }
    }

    @Override
    public final void onFragmentActivityCreated(FragmentManager fm, android.support.v4.app.Fragment f, Bundle savedInstanceState) {
        super.onFragmentActivityCreated(fm, f, savedInstanceState);
        if (matchesFragment(f)) {
            callbacks.onFragmentActivityCreated(fm, f, savedInstanceState);
        }
    }

    @Override
    public final void onFragmentViewCreated(FragmentManager fm, android.support.v4.app.Fragment f, View v, Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        if (matchesFragment(f)) {
            callbacks.onFragmentViewCreated(fm, f, v, savedInstanceState);
        }
    }

    @Override
    public final void onFragmentStarted(FragmentManager fm, android.support.v4.app.Fragment f) {
        super.onFragmentStarted(fm, f);
        if (matchesFragment(f)) {
            callbacks.onFragmentStarted(fm, f);
        }
    }

    @Override
    public final void onFragmentResumed(FragmentManager fm, android.support.v4.app.Fragment f) {
        super.onFragmentResumed(fm, f);
        if (matchesFragment(f)) {
            callbacks.onFragmentResumed(fm, f);
        }
    }

    @Override
    public final void onFragmentPaused(FragmentManager fm, android.support.v4.app.Fragment f) {
        super.onFragmentPaused(fm, f);
        if (matchesFragment(f)) {
            callbacks.onFragmentPaused(fm, f);
        }
    }

    @Override
    public final void onFragmentStopped(FragmentManager fm, android.support.v4.app.Fragment f) {
        super.onFragmentStopped(fm, f);
        if (matchesFragment(f)) {
            callbacks.onFragmentStopped(fm, f);
        }
    }

    @Override
    public final void onFragmentSaveInstanceState(FragmentManager fm, android.support.v4.app.Fragment f, Bundle outState) {
        super.onFragmentSaveInstanceState(fm, f, outState);
        if (matchesFragment(f)) {
            callbacks.onFragmentSaveInstanceState(fm, f, outState);
        }
    }

    @Override
    public final void onFragmentViewDestroyed(FragmentManager fm, android.support.v4.app.Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
        if (matchesFragment(f)) {
            callbacks.onFragmentViewDestroyed(fm, f);
        }
    }

    @Override
    public final void onFragmentDestroyed(FragmentManager fm, android.support.v4.app.Fragment f) {
        super.onFragmentDestroyed(fm, f);
        if (matchesFragment(f)) {
            callbacks.onFragmentDestroyed(fm, f);
        }
    }

    @Override
    public final void onFragmentDetached(FragmentManager fm, android.support.v4.app.Fragment f) {
        super.onFragmentDetached(fm, f);
        if (matchesFragment(f)) {
            callbacks.onFragmentDetached(fm, f);
        }
    }
}
