/*
 * A shared Consumer that accepts any value and ignores it.
 */
package com.kwai.app.component.music.extensions

import io.reactivex.functions.Consumer

object NoOpConsumer : Consumer<Any> {
    override fun accept(t: Any) {
        // do nothing
    }
}
