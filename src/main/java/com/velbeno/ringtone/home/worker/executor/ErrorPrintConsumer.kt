/*
 * Rx error handler singleton that prints the stack trace of any throwable it receives and does
 * nothing else with it.
 */
package com.velbeno.ringtone.home.worker.executor

import io.reactivex.functions.Consumer

object ErrorPrintConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        printError(e)
    }

    private fun printError(e: Throwable) {
        e.printStackTrace()
    }
}
