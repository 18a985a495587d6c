package com.kwai.kt.extensions

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import org.greenrobot.eventbus.EventBus

fun EventBus.registerWithLifecycle(subscriber: Any, lifecycleOwner: LifecycleOwner) {
    // Registers each subscriber at most once, and unregisters it when the owner's lifecycle
    // reaches ON_DESTROY.
    if (!isRegistered(subscriber)) {
        register(subscriber)
        lifecycleOwner.lifecycle.addObserver(GenericLifecycleObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                unregister(subscriber)
            }
        })
    }
}

/** Registers the subscriber (by default this owner) on the default EventBus until this owner is destroyed. */
fun LifecycleOwner.registerEventBus(subscriber: Any = this) {
    EventBus.getDefault().registerWithLifecycle(subscriber, this)
}
