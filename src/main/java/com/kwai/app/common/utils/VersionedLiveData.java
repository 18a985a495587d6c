/*
 * Extends MutableLiveData with its own count of set values and wraps every observer it registers.
 * Wrappers drop updates while the count still equals the one recorded by the constructor, so the
 * initial value is never delivered. observeFresh instead records the count at registration and
 * forwards only the first later change, then unregisters itself. A side list of wrappers lets
 * removals find them from the caller's original observer or owner.
 */
package com.kwai.app.common.utils;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * live data whose observers are wrapped so that:
 * 1. the initial value passed to the constructor is never delivered to them.
 * 2. all wrapped observers can be removed at once.
 */
public class VersionedLiveData<T> extends MutableLiveData<T> {

    /**
     * Copy-on-write list, so the removal loops iterate a snapshot that is unaffected by wrappers
     * added or removed meanwhile.
     */
    private List<ObserverWrapper> observers = new CopyOnWriteArrayList<>();

    /**
     * Count right after the constructor's setValue, always 1.
     */
    private int version;

    /**
     * Only assigned in the constructor, so it keeps the initial value.
     */
    public T snapshot;

    /** Counts every value set, like LiveData's own (package-private) version. */
    private int liveVersion;

    public VersionedLiveData(@Nullable T value) {
        // Going through setValue raises liveVersion to 1 before it is recorded. Like any setValue,
        // this must run on the main thread.
        setValue(value);
        snapshot = value;
        version = getVersion();
    }

    @Override
    public void setValue(T value) {
        // Incremented before super.setValue dispatches, so wrappers called during dispatch already
        // see the new count.
        liveVersion++;
        super.setValue(value);
    }

    int getVersion() {
        return liveVersion;
    }

    public final void refresh() {
        // Re-setting the same value raises the count and redelivers it, so this also lets wrappers
        // receive a value still left from the constructor.
        setValue(getValue());
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        ObserverWrapper oWrapper = new ObserverWrapper(owner, observer);
        observers.add(oWrapper);
        super.observe(owner, oWrapper);
    }

    @Override
    public void observeForever(@NonNull Observer<T> observer) {
        ObserverWrapper oWrapper = new ObserverWrapper(observer);
        observers.add(oWrapper);
        super.observeForever(oWrapper);
    }

    public final void observeFresh(@NonNull LifecycleOwner owner,
                                   @NonNull Observer<T> observer) {
        // Shadows the field. For example, a count of 3 at registration means only deliveries after
        // a later set (count 4) pass, and LiveData's immediate delivery on observe is dropped.
        final int version = getVersion();
        ObserverWrapper oWrapper = new ObserverWrapper(observer) {
            @Override
            public final void onChanged(@Nullable T t) {
                if (getVersion() != version) {
                    super.onChanged(t);
                    // Matches on the wrapped observer, so this removes every wrapper around it and
                    // not just this one.
                    removeObserver(observer);
                }
            }
        };
        observers.add(oWrapper);
        super.observe(owner, oWrapper);
    }

    @Override
    public void removeObserver(@NonNull Observer<T> observer) {
        Iterator<ObserverWrapper> iterator = observers.iterator();
        List<ObserverWrapper> delete = new ArrayList<>();
        while (iterator.hasNext()) {
            ObserverWrapper oWrapper = iterator.next();
            // Accepts either a wrapper itself or the caller's original observer. For example, an
            // observer registered twice has both of its wrappers removed.
            if (oWrapper == observer || oWrapper.observer == observer) {
                super.removeObserver(oWrapper);
                delete.add(oWrapper);
            }
        }
        observers.removeAll(delete);
        super.removeObserver(observer);
    }

    @Override
    public void removeObservers(@NonNull LifecycleOwner owner) {
        Iterator<ObserverWrapper> iterator = observers.iterator();
        List<ObserverWrapper> delete = new ArrayList<>();
        while (iterator.hasNext()) {
            ObserverWrapper oWrapper = iterator.next();
            // Wrappers from observeForever and observeFresh have a null owner and never match
            // here.
            if (oWrapper.owner == owner) {
                super.removeObserver(oWrapper);
                delete.add(oWrapper);
            }
        }
        observers.removeAll(delete);
        super.removeObservers(owner);
    }

    public final void removeVersionedObservers() {
        for (VersionedLiveData.ObserverWrapper observer : observers) {
            super.removeObserver(observer);
        }
        observers.clear();
    }

    private class ObserverWrapper implements Observer<T> {

        LifecycleOwner owner;

        Observer<T> observer;

        ObserverWrapper(Observer<T> observer) {
            this.observer = observer;
        }

        ObserverWrapper(LifecycleOwner owner, Observer<T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        @Override
        public void onChanged(@Nullable T t) {
            // Read at delivery time. A count of 1 means only the constructor's value has been set,
            // so the update is dropped, and any later set makes it 2 or more.
            final int currentVersion = VersionedLiveData.this.getVersion();
            if (currentVersion == version) {
                // never pass initial values to observers
            } else {
                observer.onChanged(t);
            }
        }
    }
}
