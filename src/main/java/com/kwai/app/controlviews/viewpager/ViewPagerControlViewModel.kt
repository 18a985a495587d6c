/*
 * List view model whose items are the pages themselves. Each child wraps its item in a
 * SimpleItemViewModel. pageIndex starts at -1 until a page is chosen.
 */
package com.kwai.app.controlviews.viewpager

import com.kwai.app.common.utils.ObservableValue
import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.SimpleItemViewModel

open class ViewPagerControlViewModel : ListControlViewModel2<BaseViewModel, Any?>() {
    val pageIndex = ObservableValue(-1)

    final override fun createChild(id: Long): BaseViewModel = SimpleItemViewModel<Any?>(idToItemMap[id]!!)

    final override fun getItemViewType(position: Int): Int = position
}
