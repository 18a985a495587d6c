/*
 * Relays fragment lifecycle callbacks to a delegate only for fragments that pass a filter: one
 * exact instance when fragment is set, otherwise any instance of fragmentClass. Each hook calls
 * the superclass first, then matchesFragment, and on a match calls the same hook on delegate with
 * the arguments unchanged. The hooks are final, so behavior is changed through the delegate and
 * the filter fields rather than by overriding. Once the wrapper is registered with a
 * FragmentManager, delegate must be non-null before the first match, and fragmentClass must be
 * non-null whenever fragment is null.
 */
package com.velbeno.app.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * 对指定Fragment的生命周期钩子，通过包装的方式代理
 */
public class SpecFragmentCallbackWrapper<T extends Fragment> extends FragmentManager.FragmentLifecycleCallbacks {
    protected FragmentManager.FragmentLifecycleCallbacks delegate;
    /**
     * isInstance also accepts subclasses of this class.
     */
    protected Class<T> fragmentClass;
    /**
     * Matching is by identity, so another instance of the same class, such as one recreated after
     * a configuration change, does not match.
     */
    protected T fragment;

    /**
     * Example: with fragment null and fragmentClass set to Fragment.class, every fragment matches;
     * once fragment is set only that object does, even if fragmentClass would accept others.
     */
    public boolean matchesFragment(Fragment f) {
        return fragment != null ? fragment == f : fragmentClass.isInstance(f);
    }

    @Override public final void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentPreAttached(fm, f, context);
        if (matchesFragment(f)) {
            delegate.onFragmentPreAttached(fm, f, context);
        }
    }

    @Override public final void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentAttached(fm, f, context);
        if (matchesFragment(f)) {
            delegate.onFragmentAttached(fm, f, context);
        }
    }

    @Override public final void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentPreCreated(fm, f, savedInstanceState);
        if (matchesFragment(f)) {
            delegate.onFragmentPreCreated(fm, f, savedInstanceState);
        }
    }

    @Override public final void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        if (matchesFragment(f)) {
            delegate.onFragmentCreated(fm, f, savedInstanceState);
        }
    }

    @Override public final void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentActivityCreated(fm, f, savedInstanceState);
        if (matchesFragment(f)) {
            delegate.onFragmentActivityCreated(fm, f, savedInstanceState);
        }
    }

    /**
     * The new view v is passed through as well, so the delegate can reach it directly.
     */
    @Override public final void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        if (matchesFragment(f)) {
            delegate.onFragmentViewCreated(fm, f, v, savedInstanceState);
        }
    }

    @Override public final void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
        if (matchesFragment(f)) {
            delegate.onFragmentStarted(fm, f);
        }
    }

    @Override public final void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        if (matchesFragment(f)) {
            delegate.onFragmentResumed(fm, f);
        }
    }

    @Override public final void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        if (matchesFragment(f)) {
            delegate.onFragmentPaused(fm, f);
        }
    }

    @Override public final void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
        if (matchesFragment(f)) {
            delegate.onFragmentStopped(fm, f);
        }
    }

    /**
     * The same bundle is passed on, so anything the delegate writes into it is saved with the
     * fragment.
     */
    @Override public final void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentSaveInstanceState(fm, f, savedInstanceState);
        if (matchesFragment(f)) {
            delegate.onFragmentSaveInstanceState(fm, f, savedInstanceState);
        }
    }

    @Override public final void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
        if (matchesFragment(f)) {
            delegate.onFragmentViewDestroyed(fm, f);
        }
    }

    @Override public final void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        if (matchesFragment(f)) {
            delegate.onFragmentDestroyed(fm, f);
        }
    }

    @Override public final void onFragmentDetached(FragmentManager fm, Fragment f) {
        super.onFragmentDetached(fm, f);
        if (matchesFragment(f)) {
            delegate.onFragmentDetached(fm, f);
        }
    }
}
