/*
 * Base model holding a single value as live data, initially unset.
 */
package com.kwai.app.ringtone.controlviews.common

import android.arch.lifecycle.MutableLiveData
import com.velbeno.mvvm.BaseViewModel

abstract class SingleDataControlViewModel<T> : BaseViewModel() {
    val data = MutableLiveData<T>()

}
