/*
 * Base view model that holds one observable value of type T.
 */
package com.kwai.app.controlviews

import android.arch.lifecycle.MutableLiveData
import com.velbeno.mvvm.BaseViewModel

abstract class SingleDataControlViewModel<T> : BaseViewModel() {
    val data = MutableLiveData<T>()
}
