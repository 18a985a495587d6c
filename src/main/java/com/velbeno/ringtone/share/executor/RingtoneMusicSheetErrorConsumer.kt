/*
 * Error side of shareMusicSheetWithFeed's subscription, receiving failures from either menu
 * source, the zipper or the show step.
 */
package com.velbeno.ringtone.share.executor

import io.reactivex.functions.Consumer

public object RingtoneMusicSheetErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.toString()
    }
}
