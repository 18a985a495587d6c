/*
 * Wraps one item's view model as a child, keyed by its item type.
 */
package com.kwai.app.controlviews.v2

import com.velbeno.mvvm.BaseViewModel

class MixListItemCVM(private val dataItem: Any, private val itemType: Int, val itemViewModel: BaseViewModel) : BaseViewModel() {
    init {
        addChild(itemType.toLong(), itemViewModel)
    }
}
