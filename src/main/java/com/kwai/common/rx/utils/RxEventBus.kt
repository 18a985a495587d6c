package com.kwai.common.rx.utils

import com.kwai.app.common.utils.EventBus
import io.reactivex.Observable

/** Names the app uses for its one event relay, com.kwai.app.common.utils.EventBus. */
object RxEventBus {
    @JvmStatic val instance: RxEventBus get() = this
    @JvmStatic fun post(event: Any) = EventBus.post(event)
    @JvmStatic fun <T> toObservable(eventType: Class<T>): Observable<T> = EventBus.observe(eventType)
    @JvmStatic fun <T> observe(eventType: Class<T>): Observable<T> = EventBus.observe(eventType)
    @JvmStatic fun <T> observeEvent(eventType: Class<T>): Observable<T> = EventBus.observe(eventType)

    object RxBusHolder {
        @JvmStatic fun post(event: Any) = EventBus.post(event)
        @JvmStatic fun <T> get(eventType: Class<T>): Observable<T> = EventBus.observe(eventType)
        @JvmStatic fun <T> toObservable(eventType: Class<T>): Observable<T> = EventBus.observe(eventType)
        @JvmStatic fun <T> observe(eventType: Class<T>): Observable<T> = EventBus.observe(eventType)
    }
}

object RxBusHolder {
    @JvmStatic fun post(event: Any) = EventBus.post(event)
    @JvmStatic fun <T> get(eventType: Class<T>): Observable<T> = EventBus.observe(eventType)
    @JvmStatic fun <T> toObservable(eventType: Class<T>): Observable<T> = EventBus.observe(eventType)
}

object RxBus {
    @JvmStatic val DEFAULT: RxBus get() = this
    @JvmStatic fun post(event: Any) = EventBus.post(event)
    @JvmStatic fun <T> toObservable(eventType: Class<T>): Observable<T> = EventBus.observe(eventType)
    @JvmStatic fun <T> observe(eventType: Class<T>): Observable<T> = EventBus.observe(eventType)
}
