/*
 * Builds the list area of a page. It inflates a recycler container, and at bind time it creates a
 * feeds list control view on that container and binds it to the same view model and owners. It
 * then gives the recycler a vertical layout manager and a divider decoration. The outer control
 * view's own bind step runs last, after the list is wired.
 */
package com.velbeno.ringtone.profile.controlviews

import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.MixPageListCVM
import com.kwai.app.controlviews.v2.MixPageListControlView
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlView
import com.velbeno.ringtone.refresh.PullToZoomPresenter
import com.velbeno.ringtone.recyclerfragment.DividerItemDecoration
import com.velbeno.utility.ViewUtils

class SimpleListControlView(private val parent: ViewGroup,
                            private val pullToZoomRefreshable: PullToZoomPresenter)
    : BaseControlView<MixPageListCVM, AppTipsRecyclerViewContainer>() {

    /**
     * Replaced with a new instance on every bind; reading it before the first bind throws because
     * it is lateinit.
     */
    lateinit var listControlView : MixPageListControlView<*>

    /**
     * Holds the decoration added on the last bind so that a rebind can remove it first; without
     * that, each bind would stack another divider.
     */
    private var dividerDecoration: DividerItemDecoration? = null

    override fun createRootView(): AppTipsRecyclerViewContainer {
        return ViewUtils.inflate(parent, R.layout.app_simple_list_container) as AppTipsRecyclerViewContainer
    }

    /**
     * Each call returns a new list control view that shares the root container and the
     * pull-to-zoom presenter.
     */
    fun createListControlView(): MixPageListControlView<*> {
        return PlayableFeedsListControlView(rootView, pullToZoomRefreshable)
    }

    override fun onBindViewModel(vm: MixPageListCVM) {
        listControlView = createListControlView()
        // Binds with the viewModel property, not the vm argument; the !! throws if that property
        // is still null here.
        listControlView.unsafeBind(viewModel!!, lifecycleOwner, secondaryOwner)
        val layoutManager = SafeLinearLayoutManager(rootView.context,
                LinearLayoutManager.VERTICAL, false)
        dividerDecoration?.let { rootView.recyclerView.removeItemDecoration(it) }
        val divider = DividerItemDecoration(rootView.resources
                .getDimensionPixelSize(R.dimen.common_divider_height))
        dividerDecoration = divider
        rootView.recyclerView.addItemDecoration(divider)
        rootView.recyclerView.layoutManager = layoutManager
        // The base bind runs only after the recycler has its decoration and layout manager.
        super.onBindViewModel(vm)
    }

}
