/*
 * Wraps a real item control view as a child keyed by the position value, and reuses that child's
 * root view as its own.
 */
package com.kwai.app.controlviews.v2

import android.view.View
import android.view.ViewGroup
import com.velbeno.mvvm.BaseControlView

class ListItemWrapper(
        private val listView: ViewGroup,
        val position: Int,
        val realItem: BaseControlView<*, *>
) : BaseControlView<MixListItemCVM, View>() {

    init {
        addChild(position.toLong(), realItem)
    }

    override fun createRootView(): View {
        return realItem.rootView
    }
}
