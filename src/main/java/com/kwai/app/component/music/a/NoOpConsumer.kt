/*
 * An RxJava consumer that accepts any value and ignores it.
 */
package com.kwai.app.component.music.a

import io.reactivex.functions.Consumer

public object NoOpConsumer : Consumer<Any> {
    override fun accept(t: Any) {
    }

}
