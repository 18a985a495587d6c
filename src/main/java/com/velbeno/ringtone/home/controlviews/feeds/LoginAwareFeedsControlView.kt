/*
 * A ringtone feed list that changes with login state. The constructor finds the refresh target
 * container and hands it, with a swipe-refresh presenter, to the parent list view. The init block
 * sets up the RecyclerView and the empty view for the current login state. bindViewModel registers
 * this view for account changes and unbind removes it. In between, a login reloads the list and a
 * logout clears it and shows the empty view.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.support.v7.widget.RecyclerView
import android.view.View
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.ListItemWrapper
import com.kwai.app.controlviews.v2.MixListItemCVM
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.LoginFragment
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.refresh.SwipeRefreshPresenter
import com.velbeno.ringtone.log.ringtone.logListItemShow
import com.velbeno.ringtone.recyclerfragment.DividerItemDecoration
import android.support.v4.widget.SwipeRefreshLayout

class LoginAwareFeedsControlView(
    pageRootView: SwipeRefreshLayout
) : PlayableFeedsListControlView(
    pageRootView.findViewById(R.id.ptr_refreshTargetView) as AppTipsRecyclerViewContainer,
    SwipeRefreshPresenter(pageRootView)
),AccountManager.StateListener{

  /**
   * This is the same view passed to the superclass, looked up again from the same id for use here.
   */
  private val container2 = pageRootView.findViewById(R.id.ptr_refreshTargetView) as AppTipsRecyclerViewContainer

  init {
    container2.recyclerView.apply {
      // Setup runs only when no layout manager exists yet, so the divider decoration is never
      // added twice to an already configured list.
      if (layoutManager == null) {
        addItemDecoration(DividerItemDecoration(pageRootView.resources.getDimensionPixelSize(R.dimen.common_divider_height)))
        layoutManager = SafeLinearLayoutManager(pageRootView.context, RecyclerView.VERTICAL, false)
      }
    }
    showEmptyTips(AccountManager.getInstance().hasLogin())
  }

  override fun bindViewModel(vm: PlayableFeedsListControlViewModel) {
    super.bindViewModel(vm)
    // This registration is undone only in unbind.
    AccountManager.getInstance().stateListeners.add(this,this)
  }

  override fun onItemBound(itemCV: ListItemWrapper, itemVM: MixListItemCVM, pos: Int) {
    super.onItemBound(itemCV, itemVM, pos)
    if (itemVM.itemViewModel is FeedItemControlViewModel) {
      // Rank numbers are hidden for every feed item shown in this list.
      itemVM.itemViewModel.showNumRank.value = false
    }
  }

  override fun unbind() {
    super.unbind()
    AccountManager.getInstance().stateListeners.removeListener(this)
  }

  override fun logFeedExposure(itemVM: SimpleItemViewModel<PlayableItem<RingtoneFeed>>) {
    try {
      val fragment = fragment
      // Logging is skipped when there is no view model or the item has no realItem. A missing
      // fragment throws at fragment!!, and the catch prints it.
      val viewModel = viewModel ?: return
      val realItem = itemVM.item?.realItem ?: return
      realItem.logListItemShow(
          fragment!!, viewModel.getLLSID(),
          viewModel.indexOfItem(itemVM.item),
          fragment.arguments)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun onLoginStateChanged(login: Boolean) {
    showEmptyTips(login)
    if (login) {
      // On logout the pages are cleared, and the empty view rebuilt just above now carries the
      // login button.
      viewModel?.reload()
    } else {
      viewModel?.clearPages()
      container2.showEmpty()
    }
  }

  private fun showEmptyTips(hasLogin: Boolean) {
    val builder = AppTipsRecyclerViewContainer.EmptyViewBuilder(container2.context, container2)
    builder.setTitle(R.string.no_follow_main_title)
    builder.setSubTitle()
    // The login button is added only for logged-out users; tapping it opens LoginFragment if an
    // activity is attached.
    if (!hasLogin) {
      builder.setButtonText()
      builder.setButtonClickListener(
          View.OnClickListener {
            if (fragmentActivity != null) {
              LoginFragment().show(fragmentActivity!!)
            }
          })
    }
    builder.apply()
  }
}
