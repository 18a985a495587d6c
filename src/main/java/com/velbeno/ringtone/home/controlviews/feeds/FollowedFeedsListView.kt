/*
 * Shows the feeds the user follows inside a pull-to-refresh page, reusing the parent's feed list
 * but hiding rank numbers on every item. Between onBind and unbind it listens for login changes: a
 * login refreshes the paged list, while a logout releases it, empties the items already shown and
 * refreshes the page state. The empty-list tip is rebuilt on each change, with a login button only
 * when logged out.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.ViewBinder
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.LoginDialog
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.recyclerfragment.DividerItemDecoration as ListDividerDecoration
import com.velbeno.ringtone.refresh.PullRefreshPresenter
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView
import com.kwai.app.controlviews.SafeLinearLayoutManager

class FollowedFeedsListView(pageRootView: AppPullToRefreshScrollView) :
    FeedsListControlView(
        pageRootView.findViewById(R.id.ptr_refreshTargetView),
        PullRefreshPresenter(pageRootView)),
    AccountManager.StateListener {

    /**
     * Same view id as the one passed to the superclass, so this is the list container the parent
     * also uses.
     */
    private val recyclerContainer = pageRootView.findViewById<AppTipsRecyclerViewContainer>(R.id.ptr_refreshTargetView)

    init {
        recyclerContainer.recyclerView.run {
            setHasFixedSize(true)
            addItemDecoration(ListDividerDecoration(
                    pageRootView.resources.getDimensionPixelSize(R.dimen.common_divider_height)
            ))
            pageRootView.attachRecyclerView(this)
            layoutManager = SafeLinearLayoutManager(pageRootView.context, LinearLayoutManager.VERTICAL, false)
        }

        // Built once here from the current login state; later changes rebuild it through
        // onStateChanged.
        showEmptyTips(AccountManager.instance.hasLogin())
    }

    // Logged-out users get a tip that opens the login dialog when clicked.
    private fun showEmptyTips(hasLogin: Boolean) {
        AppTipsRecyclerViewContainer.TipsBuilder(recyclerContainer.context, recyclerContainer).apply {
            setTitle(R.string.no_follow_main_title)
            applyDefaults()
            if (!hasLogin) {
                showActionButton()
                setActionClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Clicks are ignored while no host activity is available.
                        val activity = hostActivity ?: return
                        LoginDialog().show(activity)
                    }
                })
            }
        }.show()
    }

    override fun createItemViewModel(vg: ViewGroup, viewType: Int): FeedItemControlViewModel {
        val result = super.createItemViewModel(vg, viewType) as FeedItemControlViewModel
        // Rank is hidden both when the item is created and again after every bind.
        result.showNumRank.value = false
        return result
    }

    override fun onItemBound(itemCV: ViewBinder<out ListItemViewModel<PlayableItem<RingtoneFeed>>, out View>, itemVM: ListItemViewModel<PlayableItem<RingtoneFeed>>) {
        super.onItemBound(itemCV, itemVM)
        (itemVM as FeedItemControlViewModel).showNumRank.value = false
    }

    override fun onBind() {
        super.onBind()
        // Paired with the removal in unbind, so login changes reach this view only while it is
        // bound.
        AccountManager.instance.stateListeners.add(this, this)
    }

    override fun unbind() {
        super.unbind()
        AccountManager.instance.stateListeners.remove(this, this)
    }

    override fun onStateChanged(loggedIn: Boolean) {
        showEmptyTips(loggedIn)
        if (loggedIn) {
            viewModel.pageList.refresh()
        } else {
            viewModel.pageList.release()
            // A null value means nothing was loaded, so there is nothing to clear.
            val items = viewModel.dataSource.value
            if (items != null) {
                items.clear()
                // The list is cleared in place, and assigning it back through the setter is what
                // signals the change.
                viewModel.dataSource.value = items
                rootView.refreshState()
            }
        }
    }
}
