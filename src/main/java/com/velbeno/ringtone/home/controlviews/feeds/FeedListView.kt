/*
 * Drives a feed list inside a pull-to-refresh page and ties it to the account login state. The
 * constructor wires the recycler container and a pull-to-refresh adapter into the parent
 * controller, then sets up the recycler view and shows an empty-state tip that matches the current
 * login. bind registers this object as a login listener and unbind removes it, so login changes
 * reach onLoginStateChanged only while bound. Logging in refreshes the list, and logging out
 * empties it. Like counts stay hidden on every item.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.ringtone.controlviews.common.RefreshableListControlViewModel
import com.kwai.app.ringtone.controlviews.common.SafeLinearLayoutManager
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.fragment.log.IPage
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.BasePresenter
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.LoginLauncher
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.ptr.PullToRefreshAdapter
import com.velbeno.ringtone.recyclerfragment.DividerItemDecoration
import com.velbeno.ringtone.ringtone.RingtonePlaybackActions
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

class FeedListView(pageRootView: AppPullToRefreshScrollView) : PlayableFeedsController(
        pageRootView.findViewById(R.id.ptr_refreshTargetView) as AppTipsRecyclerViewContainer,
        PullToRefreshAdapter(pageRootView)
), AccountManager.LoginStateListener {

    override fun bind(viewModel: BaseViewModel) {
        super.bind(viewModel as RefreshableListControlViewModel<*>)
        AccountManager.getInstance().stateListeners.add(this, this)
    }

    override fun unbind() {
        super.unbind()
        AccountManager.getInstance().stateListeners.remove(this, this)
    }

    /**
     * This must stay declared above the init block, because property initializers and init blocks
     * run in source order and showLoginTip in init reads this field.
     */
    private val recyclerContainer = pageRootView.findViewById(R.id.ptr_refreshTargetView) as AppTipsRecyclerViewContainer

    init {
        val recyclerView = recyclerContainer.recyclerView
        // Dividers and the layout manager are only added when no layout manager is set yet, so a
        // recycler view that was already configured does not get a second divider decoration.
        if (recyclerView.layoutManager == null) {
            recyclerView.addItemDecoration(DividerItemDecoration(pageRootView.resources.getDimensionPixelSize(R.dimen.common_divider_height)))
            recyclerView.layoutManager = SafeLinearLayoutManager(pageRootView.context, LinearLayoutManager.VERTICAL, false)
        }
        pageRootView.attachRecyclerView(recyclerView)
        showLoginTip(AccountManager.getInstance().hasLogin())
    }

    override fun createItemViewModel(parent: ViewGroup, viewType: Int): FeedItemControlViewModel {
        return super.createItemViewModel(parent, viewType).apply { likeCountVisible.value = false }
    }

    /**
     * The like count is hidden again after the parent's binding, so each bound item keeps it
     * hidden.
     */
    override fun onBindItem(itemCV: BasePresenter<out ListItemViewModel<PlayableItem<RingtoneFeed>>, out View>, itemVM: ListItemViewModel<PlayableItem<RingtoneFeed>>) {
        super.onBindItem(itemCV, itemVM)
        (itemVM as FeedItemControlViewModel).likeCountVisible.value = false
    }

    /**
     * Nothing is logged when the item's feed or the list view model is null. Any exception,
     * including a failed cast of the fragment to IPage, is printed and not passed to the caller.
     */
    override fun logPlayEvent(itemVM: ListItemViewModel<PlayableItem<RingtoneFeed>>) {
        try {
            val page = findFragment()
            val m = listViewModel
            val f = itemVM.item?.value?.realItem
            if (f == null || m == null) {
                return
            }
            RingtonePlaybackActions.logPlay(f,
                    (page as IPage).pageName,
                    m.listName(),
                    itemVM.position.value!!,
                    page!!.arguments)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onLoginStateChanged(loggedIn: Boolean) {
        showLoginTip(loggedIn)
        if (loggedIn) {
            listViewModel?.getDataSourceProvider()?.refresh()
        } else {
            listViewModel?.getDataSourceProvider()?.clear()
            val listValue = listViewModel?.dataSource
            if (listValue != null) {
                // The list is emptied in place and written back to dataSource, and then the
                // adapter is notified, so the screen shows no stale feeds after logout.
                listValue.value?.let{list ->
                    list.clear();
                    listViewModel!!.dataSource.value = list;
                    adapter.notifyChanged();
                }
            }
        }
    }

    /**
     * A new tips builder is made on each call. The action button and its login launcher are only
     * added when logged out. The launcher needs a hosting activity and does nothing without one.
     */
    private fun showLoginTip(loggedIn: Boolean) {
        val emptyView = AppTipsRecyclerViewContainer.TipsBuilder(recyclerContainer.context, recyclerContainer)
        emptyView.setTitle(R.string.no_follow_main_title)
        emptyView.applyDefaultStyle()
        if (!loggedIn) {
            emptyView.showActionButton()
            emptyView.setActionListener(View.OnClickListener {
                findActivity()?.let { activity -> LoginLauncher().launch(activity) }
            })
        }
        emptyView.show()
    }
}
