/*
 * Error side of shareRingtone's subscription, receiving failures from either menu source, the
 * zipper or the show step.
 */
package com.velbeno.ringtone.share.executor

import io.reactivex.functions.Consumer

internal object RingtoneMenuErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.toString()
    }
}
