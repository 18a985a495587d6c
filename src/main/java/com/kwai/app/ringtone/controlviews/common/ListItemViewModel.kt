/*
 * Per-row model: bind pushes the row's item and its position into versioned live data.
 */
package com.kwai.app.ringtone.controlviews.common

import android.support.annotation.CallSuper
import com.kwai.app.common.utils.VersionedLiveData
import com.velbeno.mvvm.BaseViewModel

open class ListItemViewModel<T> : BaseViewModel() {
    var item = VersionedLiveData<T?>(null)
    /**
     * Stays -1 until the first bind.
     */
    var position = VersionedLiveData(-1)

    @CallSuper
    open fun bind(data: T, position: Int) {
        this.item.value = data
        this.position.value = position
    }

    override fun onCleared() {
        super.onCleared()
    }
}
