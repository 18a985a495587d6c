/*
 * Describes one page: its title, how to build its view and view model, and show/hide hooks.
 * cachedView and viewModel keep the built instances, so they are created once per factory.
 */
package com.kwai.app.controlviews.viewpager

import android.arch.lifecycle.ViewModel
import android.view.View
import android.view.ViewGroup
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel

abstract class PagerItemFactory {
    abstract fun getTitle(): CharSequence
    abstract fun createItemView(vg: ViewGroup): BaseControlView<out BaseViewModel, out View>
    abstract fun createViewModel(vg: ViewGroup): ViewModel

    var cachedView: BaseControlView<out BaseViewModel, out View>? = null
    var viewModel: ViewModel? = null

    open fun onShow() {}

    open fun onHide() {}
}
