package com.kwai.app.common.utils

import io.reactivex.Observable

/** Another name the app uses for its one event relay, EventBus. */
object RxBus {
    @JvmStatic fun post(event: Any) = EventBus.post(event)
    @JvmStatic fun <T> toObservable(eventType: Class<T>): Observable<T> = EventBus.observe(eventType)
}
