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
    public final void a(FragmentManager fm, android.support.v4.app.Fragment f, Context context) {
        // Every override follows this order: call super first, then forward the same arguments
        // unchanged, and only when the fragment matches.
        super.a(fm, f, context);
        if (matchesFragment(f)) {
            callbacks.a(fm, f, context);
        }
    }

    @Override
    public final void b(FragmentManager fm, android.support.v4.app.Fragment f, Context context) {
        super.b(fm, f, context);
        if (matchesFragment(f)) {
            callbacks.b(fm, f, context);
        }
    }

    @Override
    public final void b(FragmentManager fm, android.support.v4.app.Fragment f, Bundle savedInstanceState) {
        super.b(fm, f, savedInstanceState);
        if (matchesFragment(f)) {
            callbacks.b(fm, f, savedInstanceState);
        }
    }

    @Override
    public final void a(FragmentManager fm, android.support.v4.app.Fragment f, Bundle savedInstanceState) {
        super.a(fm, f, savedInstanceState);
        if (matchesFragment(f)) {
            callbacks.a(fm, f, savedInstanceState);
        }
    }

    @Override
    public final void c(FragmentManager fm, android.support.v4.app.Fragment f, Bundle savedInstanceState) {
        super.c(fm, f, savedInstanceState);
        if (matchesFragment(f)) {
            callbacks.c(fm, f, savedInstanceState);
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
    public final void a(FragmentManager fm, android.support.v4.app.Fragment f) {
        super.a(fm, f);
        if (matchesFragment(f)) {
            callbacks.a(fm, f);
        }
    }

    @Override
    public final void b(FragmentManager fm, android.support.v4.app.Fragment f) {
        super.b(fm, f);
        if (matchesFragment(f)) {
            callbacks.b(fm, f);
        }
    }

    @Override
    public final void c(FragmentManager fm, android.support.v4.app.Fragment f) {
        super.c(fm, f);
        if (matchesFragment(f)) {
            callbacks.c(fm, f);
        }
    }

    @Override
    public final void d(FragmentManager fm, android.support.v4.app.Fragment f) {
        super.d(fm, f);
        if (matchesFragment(f)) {
            callbacks.d(fm, f);
        }
    }

    @Override
    public final void d(FragmentManager fm, android.support.v4.app.Fragment f, Bundle outState) {
        super.d(fm, f, outState);
        if (matchesFragment(f)) {
            callbacks.d(fm, f, outState);
        }
    }

    @Override
    public final void e(FragmentManager fm, android.support.v4.app.Fragment f) {
        super.e(fm, f);
        if (matchesFragment(f)) {
            callbacks.e(fm, f);
        }
    }

    @Override
    public final void f(FragmentManager fm, android.support.v4.app.Fragment f) {
        super.f(fm, f);
        if (matchesFragment(f)) {
            callbacks.f(fm, f);
        }
    }

    @Override
    public final void g(FragmentManager fm, android.support.v4.app.Fragment f) {
        super.g(fm, f);
        if (matchesFragment(f)) {
            callbacks.g(fm, f);
        }
    }
}
