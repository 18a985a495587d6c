package com.kwai.app.common.utils

import android.arch.lifecycle.MutableLiveData

/** A MutableLiveData that starts out holding a value. */
open class BooleanLiveData<T>(initial: T) : MutableLiveData<T>() {
    init {
        value = initial
    }
}

/** The same LiveData under the name other callers use. */
open class ObservableValue<T>(initial: T) : BooleanLiveData<T>(initial)

/** Like ObservableValue, for subclasses that check each new value in setValue against the stored one. */
open class ObservableValue2<T>(initial: T) : MutableLiveData<T>() {
    init {
        super.setValue(initial)
    }

    /** The stored value, read past any getter override. */
    fun originGetValue(): T? = super.getValue()
}
