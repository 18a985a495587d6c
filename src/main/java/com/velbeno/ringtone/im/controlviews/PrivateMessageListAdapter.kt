/*
 * Chat message list control. It maps item view types to left or right text rows, sets up the
 * recycler view inside the swipe layout, and applies data changes with DiffUtil. Root view setup
 * stores the tips container first, because the recyclerView property reads it. Later changes
 * compare the data source's previous and current message lists. The result is sent to the adapter
 * in batches.
 */
package com.velbeno.ringtone.im.controlviews

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.util.AdapterListUpdateCallback
import android.support.v7.util.BatchingListUpdateCallback
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.MixPageListControlView
import com.kwai.common.rx.utils.cast
import com.kwai.imsdk.msg.KwaiMsg
import com.kwai.base.loading.LoadingPresenter
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.im.MessageDiffCallback
import com.velbeno.ringtone.refresh.SwipeRefreshPresenter

class PrivateMessageListAdapter(parent: SwipeRefreshLayout)
    : MixPageListControlView<PrivateMessageListCVM>() {

    private val refreshLayout = parent

    companion object {
        const val TYPE_MSG_TEXT_LEFT = 1
        const val TYPE_MSG_TEXT_RIGHT = 2
    }

    override fun createRootView(): View {
        return updateEmptyView()
    }

    override fun createListItemView(vg: ViewGroup, viewType: Int): BaseControlView<*, *> {
        // Type 1 builds a left row and type 2 a right row. Any other value falls back to a right
        // row.
        return when (viewType) {
            TYPE_MSG_TEXT_LEFT -> LeftTextMessageItemView(vg, viewModel as PrivateMessageListCVM)
            TYPE_MSG_TEXT_RIGHT -> RightTextMessageItemView(vg, viewModel as PrivateMessageListCVM)
            else -> RightTextMessageItemView(vg, viewModel as PrivateMessageListCVM)
        }
    }

    override fun createTipsContainer(): AppTipsRecyclerViewContainer? {
        return getTipsContainer()
    }

    override fun createLoadingPresenter(): LoadingPresenter? {
        return SwipeRefreshPresenter(refreshLayout)
    }

    /**
     * Non-null only after updateEmptyView has stored the tips container.
     */
    override val recyclerView: RecyclerView
        get() = getTipsContainer()!!.recyclerView

    private var enabled = true

    fun updateEmptyView(): SwipeRefreshLayout {
        setTipsContainer(refreshLayout.findViewById(R.id.ptr_refreshTargetView))
        getTipsContainer()?.initTips()
        // The third argument, true, asks for reverse layout, so position 0 sits at the bottom and
        // the list grows upward.
        recyclerView.layoutManager = SafeLinearLayoutManager(refreshLayout.context, RecyclerView.VERTICAL, true)
        // The pull gesture is turned off. The layout is still returned as the root view.
        refreshLayout.isEnabled = false
        return refreshLayout
    }

    override fun dispatchDiffUpdates() {
        // Entries that are not KwaiMsg are dropped. With no previous value the old list is empty,
        // so the first dispatch is all inserts: 0 old and 20 new batch into one insert of 20.
        val oldData: List<KwaiMsg> = viewModel!!.dataSource.previousValue()?.filterIsInstance<KwaiMsg>()?.cast()
                ?: emptyList()
        val newData: List<KwaiMsg> = viewModel!!.dataSource.value.filterIsInstance<KwaiMsg>().cast()

        // Passing true lets DiffUtil report moves. MessageDiffCallback decides which items match.
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(MessageDiffCallback(oldData, newData), true)
        // Consecutive events of the same kind are merged. dispatchLastEvent flushes the one still
        // held; without it the final change never reaches the adapter.
        val updater = BatchingListUpdateCallback(AdapterListUpdateCallback(adapter))
        diffResult.dispatchUpdatesTo(updater)
        updater.dispatchLastEvent()

        getTipsContainer()?.hideTips()
    }

}
