package com.kwai.utils.weak.listener

import java.util.WeakHashMap

/**
 * Listeners kept per owner; an owner that is garbage collected drops its listeners.
 */
open class WeakListenerHolder<T> {
    private val listeners = WeakHashMap<Any, MutableList<T>>()

    @Synchronized
    fun add(owner: Any, listener: T) {
        listeners.getOrPut(owner) { ArrayList() }.add(listener)
    }

    fun put(owner: Any, listener: T) = add(owner, listener)

    fun addListener(owner: Any, listener: T) = add(owner, listener)

    fun register(owner: Any, listener: T) = add(owner, listener)

    @Synchronized
    fun removeListener(owner: Any) {
        listeners.remove(owner)
    }

    @Synchronized
    fun removeListener(owner: Any, listener: T) {
        listeners[owner]?.remove(listener)
    }

    fun unregister(owner: Any) = removeListener(owner)

    val listenersCopy: List<T>
        @Synchronized get() = listeners.values.flatten()

    fun getListeners(): List<T> = listenersCopy

    val allValues: List<T>
        get() = listenersCopy

    fun getAll(): List<T> = listenersCopy
}
