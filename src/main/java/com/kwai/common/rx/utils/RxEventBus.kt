package com.kwai.common.rx.utils

import com.kwai.app.common.utils.EventBus as AppEventBus
import io.reactivex.Observable

/**
 * The app-wide event bus. Every name here (RxEventBus, its RxBusHolder, RxBus, RxBusHolder,
 * EventBus of this package) posts to and reads from the one relay of
 * [com.kwai.app.common.utils.EventBus], so an event posted under one name reaches the others.
 */
object RxEventBus {
    @JvmStatic
    fun post(event: Any) = AppEventBus.post(event)

    @JvmStatic
    fun <T> toObservable(type: Class<T>): Observable<T> = AppEventBus.observe(type)

    @JvmStatic
    fun <T> observe(type: Class<T>): Observable<T> = toObservable(type)

    inline fun <reified T> observe(): Observable<T> = toObservable(T::class.java)

    @JvmStatic
    fun <T> observeEvent(type: Class<T>): Observable<T> = toObservable(type)

    @JvmStatic
    operator fun <T> get(type: Class<T>): Observable<T> = toObservable(type)

    val instance: RxEventBus get() = this

    @JvmField
    val RxBusHolder = com.kwai.common.rx.utils.RxBusHolder
}

/** Same bus as [RxEventBus]. */
object RxBusHolder {
    @JvmStatic
    fun post(event: Any) = RxEventBus.post(event)

    @JvmStatic
    fun <T> toObservable(type: Class<T>): Observable<T> = RxEventBus.toObservable(type)

    @JvmStatic
    fun <T> observe(type: Class<T>): Observable<T> = RxEventBus.toObservable(type)

    @JvmStatic
    fun <T> get(type: Class<T>): Observable<T> = RxEventBus.toObservable(type)
}

/** Same bus as [RxEventBus]. */
object RxBus {
    @JvmStatic
    fun post(event: Any) = RxEventBus.post(event)

    @JvmStatic
    fun <T> toObservable(type: Class<T>): Observable<T> = RxEventBus.toObservable(type)

    @JvmStatic
    fun <T> observe(type: Class<T>): Observable<T> = RxEventBus.toObservable(type)

    @JvmStatic
    fun <T> observeEvent(type: Class<T>): Observable<T> = RxEventBus.toObservable(type)

    @JvmField
    val DEFAULT = this
}

/** Same bus as [RxEventBus]. */
object EventBus {
    @JvmStatic
    fun post(event: Any) = RxEventBus.post(event)

    @JvmStatic
    fun <T> observe(type: Class<T>): Observable<T> = RxEventBus.toObservable(type)

    inline fun <reified T> observe(): Observable<T> = RxEventBus.toObservable(T::class.java)
}
