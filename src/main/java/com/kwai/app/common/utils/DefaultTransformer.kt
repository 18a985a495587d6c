/*
 * Passes an Observable through unchanged, only recasting its element type; the constructor is
 * private, so callers share the single INSTANCE typed over Any and cast it.
 */
package com.kwai.app.common.utils

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class DefaultTransformer<Upstream, Downstream> private constructor()
    : ObservableTransformer<Upstream, Downstream> {

    override fun apply(upstream: Observable<Upstream>): ObservableSource<Downstream> {
        @Suppress("UNCHECKED_CAST")
        return upstream as ObservableSource<Downstream>
    }

    companion object {
        @JvmField
        val INSTANCE = DefaultTransformer<Any, Any>()
    }
}
