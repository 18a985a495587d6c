/*
 * Keeps one registry per lifecycle owner that maps view ids to binder and view-model pairs and
 * binds each pair against that owner, plus a Fragment's view lifecycle owner. getInstance creates
 * a registry on first request under the class lock. The constructor registers an observer that, on
 * ON_DESTROY, clears the pairs and removes the registry from the static map. bind stores the pair
 * under its id before calling the binder's own bind with both owners. getContentModel reads back
 * the model stored under the content view id.
 */
package com.velbeno.mvvm;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import com.solmetix.android.ringtone.R;

import java.util.WeakHashMap;

public final class BinderRegistry {
    /**
     * Weak keys let collected owners drop out; an entry is also removed when its owner is destroyed.
     */
    private static WeakHashMap<LifecycleOwner, BinderRegistry> instances = new WeakHashMap<>();

    /**
     * Keyed by view id; binding again under the same id replaces the stored pair, but this class
     * does not unbind the earlier binder.
     */
    SparseArray<Pair<ViewModelBinder, BaseViewModel>> pairs = new SparseArray<>();
    private LifecycleOwner lifecycleOwner;
    private LifecycleOwner viewLifecycleOwner;

    private BinderRegistry(LifecycleOwner host, LifecycleOwner viewLifecycleOwner) {
        this.lifecycleOwner = host;
        this.viewLifecycleOwner = viewLifecycleOwner;
        // The observer hears every state change but acts only on ON_DESTROY, and then unregisters
        // itself so it runs once.
        host.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event.equals(Lifecycle.Event.ON_DESTROY)) {
                    host.getLifecycle().removeObserver(this);
                    pairs.clear();
                    // Locks the class monitor because the static synchronized getInstance methods
                    // use that same monitor for the map.
                    synchronized (BinderRegistry.class) {
                        instances.remove(host);
                    }
                }
            }
        });
    }

    public synchronized static BinderRegistry getInstance(Fragment host) {
        if (!instances.containsKey(host)) {
            // The view lifecycle owner is read only when the registry is first created, and later
            // calls for the same fragment reuse it; if the fragment was first registered through
            // the LifecycleOwner overload, the view owner stays null.
            instances.put(host, new BinderRegistry(host, host.getViewLifecycleOwner()));
        }
        return instances.get(host);
    }

    public synchronized static BinderRegistry getInstance(LifecycleOwner host) {
        if (!instances.containsKey(host)) {
            instances.put(host, new BinderRegistry(host, null));
        }
        return instances.get(host);
    }

    public final <V extends View> BinderRegistry bind(AbstractViewBinder<EmptyViewModel, V> viewBinder) {
        // Pairs the binder with a new EmptyViewModel on each call.
        return bind(viewBinder, new EmptyViewModel());
    }

    public final <VM extends BaseViewModel, V extends View> BinderRegistry bind(AbstractViewBinder<VM, V> viewBinder, VM viewModel) {
        int id = viewBinder.getView().getId();
        // The view id becomes the map key, so ids of zero or below (View.NO_ID is -1) are rejected
        // before anything is stored or bound.
        if (id <= 0) {
            throw new IllegalStateException("must set view id before bind");
        }
        pairs.put(id, new Pair<>(viewBinder, viewModel));
        viewBinder.bind(viewModel, lifecycleOwner, viewLifecycleOwner);
        return this;
    }

    public final <VM extends BaseViewModel> BinderRegistry bind(int id, ViewModelBinder<VM> viewBinder, VM viewModel) {
        // Unlike the view-based overload, this one does not check the id.
        pairs.put(id, new Pair<>(viewBinder, viewModel));
        viewBinder.bind(viewModel, lifecycleOwner, viewLifecycleOwner);
        return this;
    }

    public final <VM extends BaseViewModel> VM getContentModel() {
        // Returns null when nothing is bound under the content view id; the cast is unchecked, so
        // a wrong VM type fails only where the caller uses the result.
        if (pairs.indexOfKey(R.id.tcc_contentView) < 0) {
            return null;
        } else {
            return (VM) pairs.get(R.id.tcc_contentView).second;
        }
    }
}
