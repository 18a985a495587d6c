/*
 * Feeds Android lifecycle events into an RxJava BehaviorSubject so that RxLifecycle transformers
 * can end streams at the matching lifecycle event. One provider per LifecycleOwner is kept in a
 * static weak map, created on the first get. The constructor registers the provider as the owner's
 * observer, and every event is then pushed into the subject. On ON_DESTROY the map entry is
 * dropped. Because the subject replays its latest event, a stream bound later still learns the
 * current state.
 */
package com.velbeno.mvvm;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.OutsideLifecycleException;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import java.util.WeakHashMap;

public final class LifecycleOwnerRxLifecycleProvider implements GenericLifecycleObserver {
    final BehaviorSubject<Lifecycle.Event> lifecycleSubject;

    /**
     * Maps the event last seen to the event that ends a bound stream; for example, a stream bound
     * after ON_PAUSE ends at ON_STOP. Binding after ON_DESTROY throws, and ON_ANY hits the default
     * branch.
     */
    private static final Function<Lifecycle.Event, Lifecycle.Event> correspondingEvents =
            new Function<Lifecycle.Event, Lifecycle.Event>() {
                @Override
                public Lifecycle.Event apply(Lifecycle.Event lastEvent) throws Exception {
                    switch (lastEvent) {
                        case ON_CREATE:
                            return Lifecycle.Event.ON_DESTROY;

                        case ON_START:
                            return Lifecycle.Event.ON_STOP;

                        case ON_RESUME:
                            return Lifecycle.Event.ON_PAUSE;

                        case ON_PAUSE:
                            return Lifecycle.Event.ON_STOP;

                        case ON_STOP:
                            return Lifecycle.Event.ON_DESTROY;

                        case ON_DESTROY:
                            throw new OutsideLifecycleException("Cannot bind to Fragment lifecycle when outside of it.");

                        default:
                            throw new UnsupportedOperationException("Binding to " + lastEvent + " not yet implemented");
                    }
                }
            };

    LifecycleOwner owner;

    /**
     * Weak keys let an owner be garbage-collected even if ON_DESTROY never arrives.
     */
    private static WeakHashMap<LifecycleOwner,LifecycleOwnerRxLifecycleProvider> providers=new WeakHashMap<>();

    LifecycleOwnerRxLifecycleProvider(@NonNull LifecycleOwner owner) {

        lifecycleSubject = BehaviorSubject.create();
        this.owner = owner;
        // With the standard LifecycleRegistry, adding an observer replays events up to the current
        // state, so the subject already holds the owner's state when construction ends.
        owner.getLifecycle().addObserver(this);
    }

    /**
     * Synchronized so two threads asking for the same owner get the same provider.
     */
    public static synchronized LifecycleOwnerRxLifecycleProvider get(@NonNull LifecycleOwner owner){
        if(!providers.containsKey(owner)){
            providers.put(owner,new LifecycleOwnerRxLifecycleProvider(owner));
        }
        return providers.get(owner);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        lifecycleSubject.onNext(event);
        if(event== Lifecycle.Event.ON_DESTROY){
            // A later get for the same owner after destruction builds a fresh provider.
            providers.remove(source);
        }
    }

    /**
     * Ends the stream at the event that closes the state it was bound in (correspondingEvents).
     */
    public <T> LifecycleTransformer<T> bindToLifecycle(){
        return RxLifecycle.bind(lifecycleSubject, correspondingEvents);
    }

    @Deprecated
    public <T> LifecycleTransformer<T> bindUntilDestroy(){
        // Ends at ON_DESTROY no matter which state the stream was bound in.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, Lifecycle.Event.ON_DESTROY);
    }

}
