/*
 * Base list model that exposes the item list and a loading flag as live data, and empties the list
 * when the model is cleared.
 */
package com.kwai.app.ringtone.controlviews.common

import com.kwai.app.common.utils.NonNullLiveData
import com.kwai.app.common.utils.PreviousValueLiveData
import com.velbeno.mvvm.BaseViewModel

open class ListControlViewModel<T> : BaseViewModel() {
    val items = NonNullLiveData<MutableList<T>>(
            ArrayList<T>()
    )

    val loading = PreviousValueLiveData(false)

    override fun onCleared() {
        items.value.clear()
        super.onCleared()
    }

    /**
     * Items are edited in place, so reassigning the same list is what makes observers see the
     * change.
     */
    fun notifyItemsChanged() {
        val data = items.value
        items.value = data
    }
}
