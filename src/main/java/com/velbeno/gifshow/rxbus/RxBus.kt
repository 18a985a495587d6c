/*
 * Static entry point to an app-wide event bus. post hands any event object to the common-utils
 * EventBus, and observeEvent returns that bus's Observable for one event class. Classes such as
 * those in the event package serve as message types, and @JvmStatic lets Java call both methods
 * statically.
 */
package com.velbeno.gifshow.rxbus

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap

/**
 * 通过RxJava RxRelay 2.x创建的全局事件总线RxBus
 *
 */
object RxBus {

    // 1.创建一个订阅者/发射者，封装线程安全的Subject
    private val bus: Relay<Any> = PublishRelay.create<Any>().toSerialized()

    // 2.线程安全的ConcurrentHashMap, 以事件Class为键
    private val stickyEvents = ConcurrentHashMap<Class<*>, Any>()

    //3.向bus事件容器中发送消息，对应的Observable订阅者/观察者后续可以接收到改subject发送的消息
    @JvmStatic
    fun post(event: Any) {
        com.kwai.app.common.utils.EventBus.post(event)
    }

    //4.观察事件容器(bus)内符合观察者订阅事件Class类型的变化，变有变化则后续观察者观察收到
    @JvmStatic
    fun <T> observeEvent(eventType: Class<T>): Observable<T> {
        return com.kwai.app.common.utils.EventBus.observe(eventType)
    }
}
