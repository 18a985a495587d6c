/*
 * Shows the followed-feeds list inside a pull-to-refresh page and keeps it in step with the user's
 * login state. Init gives the recycler view a fixed size, a divider and a vertical linear layout,
 * then sets the empty tips. The view registers for account state changes in resetLoading and
 * unregisters in onUnbind. A login change rebuilds the tips and then either refreshes the pager or
 * resets it and clears the shown items. Like counts are turned off both when feed items are
 * created and after they are bound.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.support.v7.widget.OrientationHelper
import android.view.View
import android.view.ViewGroup
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.component.music.PlayableItem
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.AbstractViewBinder
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.LoginDialog
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.recyclerfragment.DividerItemDecoration
import com.velbeno.ringtone.refresh.PullRefreshPresenter
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView
import com.kwai.app.controlviews.SafeLinearLayoutManager

/**
 * 感知登陆状态的UI
 */
class LoginAwareFeedsView(pageRootView: AppPullToRefreshScrollView) : PlayableFeedsListControlView(
        pageRootView.findViewById(R.id.ptr_refreshTargetView) as AppTipsRecyclerViewContainer,
        PullRefreshPresenter(pageRootView)
), AccountManager.StateListener {
    init {
        // Finds the same container that was passed to the superclass and keeps its own reference,
        // since showEmptyTips at the end of init needs it.
        tipsContainer2 = pageRootView.findViewById(R.id.ptr_refreshTargetView) as AppTipsRecyclerViewContainer
        val recyclerView = tipsContainer2.recyclerView

        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(DividerItemDecoration(pageRootView.resources.getDimensionPixelSize(R.dimen.common_divider_height)))
        pageRootView.recyclerView = recyclerView
        recyclerView.layoutManager = SafeLinearLayoutManager(pageRootView.context, OrientationHelper.VERTICAL, false)
        // The first tips match the login state at construction; later changes arrive through
        // onStateChanged.
        showEmptyTips(AccountManager.getInstance().hasLogin())
    }

    private lateinit var tipsContainer2: AppTipsRecyclerViewContainer

    override fun createViewModel(parent: ViewGroup, viewType: Int): ListItemViewModel<PlayableItem<RingtoneFeed>> {
        return createFeedItemViewModel(parent, viewType)
    }

    override fun resetLoading() {
        super.resetLoading()
        // Uses this view as both key and listener, the same pair that onUnbind removes.
        AccountManager.getInstance().stateListeners.addListener(this, this)
    }

    override fun onUnbind() {
        super.onUnbind()
        AccountManager.getInstance().stateListeners.removeListener(this, this)
    }

    override fun createFeedItemViewModel(parent: ViewGroup, viewType: Int) =
            super.createFeedItemViewModel(parent, viewType).apply { likeCountVisible.value = false }

    override fun onBindItem(itemCV: AbstractViewBinder<out ListItemViewModel<PlayableItem<RingtoneFeed>>, out View>,
                            itemVM: ListItemViewModel<PlayableItem<RingtoneFeed>>) {
        // Runs the base binding first and then hides the like count, so the count stays off
        // whatever the base binding does. The cast expects items made by createFeedItemViewModel.
        super.onBindItem(itemCV, itemVM)
        (itemVM as FeedItemControlViewModel).likeCountVisible.value = false
    }

    /**
     * On login the pager refreshes from the first page. On logout the pager is reset, and the
     * current list is emptied in place and assigned back to dataSource so that its watchers see
     * the change. The tips container then updates its state.
     */
    override fun onStateChanged(login: Boolean) {
        showEmptyTips(login)
        if (login) {
            viewModel.pager.refresh()
        } else {
            viewModel.pager.reset()
            viewModel.dataSource.value?.let {
                it.clear()
                viewModel.dataSource.value = it
                tipsContainer.updateState()
            }
        }
    }

    /**
     * Every state gets the no-follow title and subtitle. A logged-out user also gets a login
     * button, which opens LoginDialog only when fragmentActivity is set.
     */
    private fun showEmptyTips(login: Boolean) {
        val builder = AppTipsRecyclerViewContainer.Builder(tipsContainer2.context, tipsContainer2)
                .setTitle(R.string.no_follow_main_title)
                .setSubTitle(R.string.no_follow_sub_title)

        if (!login) {
            builder.setButtonText(R.string.login_now).setButtonClickListener(View.OnClickListener {
                if (fragmentActivity != null) {
                    val dialog=LoginDialog()
                    dialog.show(fragmentActivity!!)
                }
            })
        }
        builder.build()
    }
}
