/*
 * Drives the followed-feeds list inside a pull-to-refresh page and ties it to login state. The
 * constructor gives the base list the page's recycler container and a refresh helper, then adds
 * spacing, a vertical layout manager and an empty view that matches the current login. reload()
 * subscribes to account changes and unbind() unsubscribes. While subscribed, logging in refreshes
 * the list and logging out empties it.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.ringtone.controlviews.common.SafeLinearLayoutManager
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.LoginDialog
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.recyclerfragment.ListSpacingDecoration
import com.velbeno.ringtone.refresh.PullRefreshHelper
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

class FollowFeedsListControlView(pageRootView: AppPullToRefreshScrollView) : FeedsListControlView(
        pageRootView.findViewById<AppTipsRecyclerViewContainer>(R.id.ptr_refreshTargetView),
        PullRefreshHelper(pageRootView)),
        AccountManager.AccountStateCallback {
    private lateinit var recyclerContainer: AppTipsRecyclerViewContainer

    init {
        // The same container the superclass receives, kept here to build the empty view.
        recyclerContainer = pageRootView.findViewById(R.id.ptr_refreshTargetView)
        val recyclerView = recyclerContainer.recyclerView
        recyclerView.addItemDecoration(ListSpacingDecoration(pageRootView.resources.getDimensionPixelSize(R.dimen.common_divider_height)))
        pageRootView.attachRecyclerView(recyclerView)
        recyclerView.layoutManager = SafeLinearLayoutManager(pageRootView.context, LinearLayoutManager.VERTICAL, false)

        // The empty view is set at construction, before any account callback can arrive.
        updateEmptyView(AccountManager.instance.hasLogin())
    }

    /**
     * Like counts are hidden on each item view model as soon as it is created.
     */
    override fun createItemViewModel(group: ViewGroup, position: Int) = super.createItemViewModel(group, position)
            .also { it.likeCountVisible.value = false }

    override fun reload() {
        super.reload()
        // Registers this object as both key and listener, which matches the removal in unbind().
        AccountManager.instance.stateListeners.addListener(this, this)
    }

    override fun unbind() {
        super.unbind()
        AccountManager.instance.stateListeners.removeListener(this, this)
    }

    override fun onLoginStateChanged(hasLogin: Boolean) {
        updateEmptyView(hasLogin)
        // Logging in refreshes the page list. Logging out resets paging and empties the shown
        // data.
        if (hasLogin) {
            feedsViewModel?.pageList?.refresh()
        } else {
            feedsViewModel?.pageList?.reset()
            // Clears the list in place, then assigns the same instance back so observers of
            // dataSource see the change. Finally resets the pull-to-refresh root view.
            feedsViewModel?.dataSource?.value?.apply {
                clear()
                feedsViewModel!!.dataSource.value = this
                rootView.reset()
            }
        }
    }

    /**
     * Rebuilds the empty view from scratch on each call, so a stale login button does not carry
     * over between states.
     */
    private fun updateEmptyView(hasLogin: Boolean) {
        AppTipsRecyclerViewContainer.EmptyViewBuilder(recyclerContainer.context, recyclerContainer).apply {
            setTitle(R.string.no_follow_main_title)
            hideSubTitle()
            // Only a logged-out user gets the button, which opens the login dialog when an
            // activity is available.
            if (!hasLogin) {
                showButton()
                setButtonClickListener {
                    activity?.let {
                        LoginDialog().show(it)
                    }
                }
            }
        }.apply()
    }

    /**
     * Casts to FeedItemControlViewModel, so any other view model type throws here. The like count
     * is hidden again on every bind, as well as at creation.
     */
    override fun bindItem(itemCV: ViewPresenter<out ListItemViewModel<PlayableItem<RingtoneFeed>>, out View>, itemVM: ListItemViewModel<PlayableItem<RingtoneFeed>>) {
        super.bindItem(itemCV, itemVM)
        (itemVM as FeedItemControlViewModel).apply {
            likeCountVisible.value = false
        }
    }
}
