/*
 * An RxJava error consumer that prints each throwable's stack trace and does nothing else.
 */
package com.velbeno.ringtone.home.worker.executor

import io.reactivex.functions.Consumer

object ErrorLoggingConsumer : Consumer<Throwable>{
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }

}
