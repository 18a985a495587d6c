package com.velbeno.ringtone.home.controlviews.feeds

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer

/**
 * Runs [observer] once, on the next value set after this call; the value held now is skipped.
 */
internal fun <T> LiveData<T>.observeChange(owner: LifecycleOwner, observer: Observer<T>) {
    val hasValue = value != null
    observe(owner, object : Observer<T> {
        private var skip = hasValue

        override fun onChanged(t: T?) {
            if (skip) {
                skip = false
                return
            }
            removeObserver(this)
            observer.onChanged(t)
        }
    })
}

/** The same one-shot observation under the name the older list view uses. */
internal fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) = observeChange(owner, observer)
