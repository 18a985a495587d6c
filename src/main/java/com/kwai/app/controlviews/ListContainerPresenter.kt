/*
 * Inflates a list container layout under the given parent. When a view model is bound, it asks the
 * subclass for a page-list control view through onStart and binds that view to the same model,
 * using this presenter's lifecycle owners.
 */
package com.kwai.app.controlviews

import android.support.annotation.CallSuper
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.v2.PageListControlView
import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.app.ringtone.controlviews.R
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.mvvm.BaseControlView
import com.velbeno.utility.ViewUtils

abstract class ListContainerPresenter<ListCVM : PageListControlViewModel2<*, *>>(private val parent: ViewGroup) : BaseControlView<ListCVM, View>() {
    /**
     * Assigned only in onBindViewModel; because it is lateinit, reading it before the first bind
     * throws.
     */
    lateinit var listControlView: PageListControlView<*, *, *, *>

    override fun createRootView(): View {
        return ViewUtils.inflate(parent, R.layout.app_simple_list_container) as AppTipsRecyclerViewContainer
    }

    @CallSuper
    override fun onBindViewModel(vm: ListCVM) {
        listControlView = onStart()
        listControlView.unsafeBind(viewModel!!, lifecycleOwner, secondaryOwner)
    }

    abstract fun onStart(): PageListControlView<*, *, *, *>
}
