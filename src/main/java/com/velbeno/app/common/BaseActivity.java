/*
 * Turns an activity into its own lifecycle owner by posting each framework callback to a
 * LifecycleRegistry before calling super. It also lets other objects hook into back presses and
 * activity results. Back presses go to registered interceptors, newest first, and fall back to the
 * default handling when none consumes them. Results go first to each fragment in the support
 * fragment manager, then to each registered callback, and both listener collections are emptied in
 * onDestroy.
 */
package com.velbeno.app.common;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class BaseActivity extends RxAppCompatActivity  {
    private Set<ActivityCallback> mActivityResultCallbacks;
    private List<BackPressInterceptor> mBackPressInterceptors;
    
    private LifecycleRegistry mLifecycleRegistry;
    

    public BaseActivity() {
        mActivityResultCallbacks = new HashSet<>();
        mBackPressInterceptors = new LinkedList<>();
        mLifecycleRegistry = new LifecycleRegistry(this);
    }


    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }
    
    @Override
    protected void onCreate(Bundle bundle) {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        super.onCreate(bundle);
    }

    
    @Override
    protected void onStart() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        super.onStart();
    }

    @Override
    protected void onResume() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        mActivityResultCallbacks.clear();
        mBackPressInterceptors.clear();
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        // The first interceptor that returns true consumes the press, and later ones are not
        // asked.
        for (BackPressInterceptor interceptor : mBackPressInterceptors) {
            if (interceptor.interceptBackPress()) {
                return;
            }
        }
        // If the default handling throws IllegalStateException, the activity is finished instead,
        // so the press still closes the screen rather than crashing.
        try {
            super.onBackPressed();
        } catch (IllegalStateException ignored) {
            finish();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getSupportFragmentManager() != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                // Copying to an array first keeps the loop stable if a fragment adds or removes
                // fragments inside its own callback.
                Fragment[] fragmentCopy = new Fragment[fragments.size()];
                fragments.toArray(fragmentCopy);
                for (Fragment fragment : fragmentCopy) {
                    if (fragment != null) {
                        // A failure in one fragment is printed and swallowed, so the other
                        // fragments and the callbacks still get the result.
                        try {
                            fragment.onActivityResult(requestCode, resultCode, data);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            }
        }
        // Copied for the same reason, so a callback may unregister itself while being called; an
        // exception here is not caught and stops delivery to the rest.
        ActivityCallback[] callbacks = new ActivityCallback[mActivityResultCallbacks.size()];
        mActivityResultCallbacks.toArray(callbacks);
        for (ActivityCallback callback : callbacks) {
            callback.onActivityCallback(requestCode, resultCode, data);
        }
    }

    public void addBackPressInterceptor(BackPressInterceptor interceptor) {
        if (!mBackPressInterceptors.contains(interceptor)) {
            // Inserted at index 0 so it is asked before those added earlier; adding one that is
            // already present keeps its old position.
            mBackPressInterceptors.add(0, interceptor);
        }
    }

    public void removeBackPressInterceptor(BackPressInterceptor interceptor) {
        mBackPressInterceptors.remove(interceptor);
    }

    public void registerResultCallback(ActivityCallback callback) {
        // Every callback sees every result whatever the requestCode, so each must check for its
        // own request code.
        if (!mActivityResultCallbacks.contains(callback)) {
            mActivityResultCallbacks.add(callback);
        }
    }

    public void unregisterResultCallback(ActivityCallback callback) {
        mActivityResultCallbacks.remove(callback);
    }

}
