/*
 * Broadcasts posted objects to subscribers filtered by class; a serialized relay lets any thread
 * post, and subscribers see only events posted after they subscribe.
 */
package com.kwai.app.common.utils

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap

object EventBus {
    private val bus = PublishRelay.create<Any>().toSerialized()
    private val stickyEvents: MutableMap<Class<*>, Any> = ConcurrentHashMap()

    @JvmStatic
    fun post(o: Any) {
        bus.accept(o)
    }

    @JvmStatic
    fun <T> observe(eventType: Class<T>): Observable<T> {
        return bus.ofType(eventType)
    }

    inline fun <reified T> observe(): Observable<T> = observe(T::class.java)
}
