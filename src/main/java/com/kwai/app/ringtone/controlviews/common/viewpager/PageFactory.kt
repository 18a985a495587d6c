/*
 * Describes one pager page. Subclasses create its view model, page view and title, and
 * SimpleViewPagerControlView caches the first two in viewModel and pageView. Each is then built
 * once and reused whenever the page's item view is recreated.
 */
package com.kwai.app.ringtone.controlviews.common.viewpager

import android.arch.lifecycle.ViewModel
import android.view.View
import android.view.ViewGroup
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter

abstract class PageFactory {
    abstract fun createViewModel(parent: ViewGroup): ViewModel
    abstract fun createPageView(parent: ViewGroup): ViewPresenter<out BaseViewModel, out View>
    var viewModel : ViewModel? = null
    var pageView : ViewPresenter<out BaseViewModel, out View>? = null
    abstract val title : CharSequence
    open fun onAttach() {

    }

    open fun onDetach() {

    }

}
