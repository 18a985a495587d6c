/*
 * Drives the private-message list inside a pull-to-refresh scroll view. createView finds the tips
 * container and its RecyclerView there, and a PrivateMessageRefresher loads pages into the
 * page-list model. New item lists reach the adapter as MessageDiffCallback diffs, and the first
 * render jumps to the last message. Each view type selects a view holder, and two of them share
 * the model as PrivateMessageListCVM.
 */
package com.velbeno.ringtone.im.controlviews

import android.arch.lifecycle.Observer
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.ringtone.controlviews.common.PageListControlViewModel
import com.kwai.app.ringtone.controlviews.common.SafeLinearLayoutManager
import com.kwai.app.ringtone.controlviews.common.TipsPageListControlView
import com.kwai.imsdk.attachment.BaseAttachment
import com.kwai.loadmore.RefreshTarget
import com.kwai.d.a.update.AdapterDiffUtils
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.im.MessageDiffCallback
import com.velbeno.ringtone.im.PrivateMessageRefresher
import com.velbeno.ringtone.refresh.PullRefreshHelper
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

class PrivateMessageListControlView(private val scrollView: AppPullToRefreshScrollView) :
    TipsPageListControlView<BaseAttachment>() {

    /**
     * Cleared by the first renderItems call, so only that render scrolls to the bottom.
     */
    private var firstLoad = true

    init {
        // Fires once: on the first loading change it unregisters itself from model.loading, then
        // diffs the adapter against the current items.
        animationObserver = object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                this@PrivateMessageListControlView.model?.loading?.removeObserver(this)
                AdapterDiffUtils.submitDiffWith(
                    this@PrivateMessageListControlView.adapter,
                    this@PrivateMessageListControlView.model?.items?.value,
                    this@PrivateMessageListControlView.model?.items?.value?.let {
                        MessageDiffCallback(
                            this@PrivateMessageListControlView.adapter.items, it
                        )
                    }
                )
            }

        }
    }

    // Own text messages use view type 2, everything else view type 1
    override fun getItemViewType4(data: Any?): Int {
        // For example, an own message of type 0 maps to 2, while an own message of type 3 or any
        // message from another id maps to 1.
        val msg = (data as BaseAttachment?)
        if (msg?.conversationId == AccountManager.getInstance().userId) {
            return when (msg.type) {
                0 -> {
                    2
                }
                else -> {
                    1
                }
            }
        } else {
            return when (msg?.type) {
                else -> 1
            }
        }
    }

    override fun createRefreshCallback(): RefreshTarget? = PullRefreshHelper(scrollView)

    /**
     * Returns the container found in createView, so it is null until createView has run.
     */
    override fun createTipsContainer(): AppTipsRecyclerViewContainer? {
        return tipsContainer
    }

    override fun getRecyclerView(): RecyclerView {
        // The !! requires createView to have set tipsContainer first.
        return tipsContainer!!.recyclerView
    }

    override fun createView(): View {
        tipsContainer = scrollView.findViewById(R.id.ptr_refreshTargetView)
        tipsContainer?.resetState()
        getRecyclerView().layoutManager = SafeLinearLayoutManager(scrollView.context,
                RecyclerView.VERTICAL, false)
        scrollView.attachRecyclerView(getRecyclerView())
        return scrollView
    }

    override fun setupDataManager(vm: PageListControlViewModel<BaseAttachment>) {
        if (refreshCallback != null) {
            // The refresher is activated as soon as it is built; without a refresh callback no
            // data manager is created.
            dataManager = PrivateMessageRefresher(refreshCallback!!, vm)
            dataManager!!.activate()
        }
    }

    override fun renderItems(items: List<*>?) {
        // Diffs against the model's current items rather than the items argument; a null model or
        // list gives a null diff callback.
        AdapterDiffUtils.submitDiffWith(
            this.adapter, this.model?.items?.value,
            this.model?.items?.value?.let { MessageDiffCallback(adapter.items, it) }
        )
        tipsContainer?.showContent()
        if (firstLoad) {
            firstLoad = false
            // Targets index itemCount − 1; with 12 messages this is position 11.
            getRecyclerView().scrollToPosition(getRecyclerView().adapter!!.itemCount - 1)
        }
    }

    override fun createItemView(vg: ViewGroup, viewType: Int): ViewPresenter<out ListItemViewModel<BaseAttachment>, out View> {
        // getItemViewType4 only returns 1 or 2, so the last branch is reached only for other view
        // types.
        return when (viewType) {
            1 -> {
                LeftTextMessageViewHolder(vg, this.model as PrivateMessageListCVM)
            }
            2 -> {
                RightTextMessageViewHolder2(vg, this.model as PrivateMessageListCVM)
            }
            else -> {
                RightTextMessageViewHolder(vg)
            }
        }
    }

    companion object
}
