/*
 * Drives a refreshable list of playable ringtone feeds and keeps it in step with one shared
 * current item. reload() registers for bus events, watches currentItemData to scroll to the
 * selected row, and fills that value from the music player's current playable. bindItem hands each
 * row the item and a copy of the list for its player control, and subscribes the row's view model
 * to currentItemData so the row can follow selection changes. A row click either makes that row
 * current or toggles play and pause on it. Delete events remove matching feeds from dataSource,
 * and image loading is paused while the list scrolls.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.transition.Transition
import android.support.transition.TransitionListenerAdapter
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.backends.pipeline.Fresco
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.ringtone.controlviews.common.RefreshableListControlView
import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.beginBoundsTransition
import com.kwai.kt.extensions.registerEventBus
import com.kwai.loadmore.RefreshController
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.FragmentOwner
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.ringtone.reportClick
import com.velbeno.ringtone.ringtone.reportItemShow
import com.velbeno.ringtone.ringtone.toBundle
import com.velbeno.ringtone.share.event.RingtoneEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * When playerHost is non-null it is the refresh target; otherwise the refresh target comes from
 * the superclass.
 */
open class FeedsListControlView(
        rootView: AppTipsRecyclerViewContainer,
        private val playerHost: RefreshController.RefreshTarget?
) : RefreshableListControlView<PlayableItem<RingtoneFeed>>(rootView) {

    init {
        rootView.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any state other than idle (dragging or settling) pauses the app-wide Fresco
                // pipeline, so images load only when the list is still.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停止滑动时，恢复加载
                    Fresco.getImagePipeline()
                            .resume()
                }
                else {
                    // 滑动中，暂停加载
                    Fresco.getImagePipeline()
                            .pause()

                }
            }
        })
    }

    companion object {}

    /**
     * Scrolls only when the item's row is attached and its bottom extends below the RecyclerView's
     * bottom. For example, a child bottom of 1900 against a list bottom of 1800 gives move 100 and
     * a smooth scroll. An absent or null item gives index -1, and a row that is not attached
     * leaves move at 0, so nothing happens in either case.
     */
    private fun scrollToItem(item: PlayableItem<RingtoneFeed>?) {
        var move = 0
        // Both feedsViewModel and dataSource.value must be non-null here, or the call throws.
        val index = feedsViewModel!!.dataSource.value!!.indexOf(item)
        if (index >= 0) {
            val start = 0
            val end = recyclerView.childCount - 1
            if (end >= start) {
                for (i in start..end) {
                    val view = recyclerView.getChildAt(i)
                    val position = recyclerView.getChildAdapterPosition(view)
                    if (position == index) {
                        move = Math.max(0, view.bottom - recyclerView.bottom)
                        break
                    }
                }
            }
        }
        if (move > 0) {
            recyclerView.smoothScrollToPosition(index)
        }

    }

    override val model: BaseViewModel?
        get() = feedsViewModel

    override fun createItemViewModel(group: ViewGroup, viewType: Int): ListItemViewModel<PlayableItem<RingtoneFeed>> {
        return createFeedItemViewModel(group, viewType)
    }

    open val feedsViewModel: PlayableFeedsListControlViewModel?
        get() = super.model as PlayableFeedsListControlViewModel?


    override fun reload() {
        // The superclass reload runs first, so the base list is set up before these observers are
        // added.
        super.reload()

        registerEventBus(this)

        feedsViewModel?.apply {

            // If loading is true, the scroll waits for the next loading emission so that it runs
            // after loading finishes. If loading is false, it scrolls at once. If loading has no
            // value yet, no scroll happens.
            currentItemData.observe(lifecycleOwner, Observer { currentItem: PlayableItem<RingtoneFeed>? ->
                loading.value?.let { isAnimating ->
                    if (isAnimating) {
                        feedsViewModel!!.loading.observeOnce(lifecycleOwner, Observer<Boolean> {
                            scrollToItem(currentItem)
                        })
                    }
                    else {
                        scrollToItem(currentItem)
                    }
                }
            })

            /*
             * 显示试听播放过的铃声
             */
            val lastPlayedItem = MusicListPlayer.getInstance().currentPlayable as PlayableItem<RingtoneFeed>?
            if (lastPlayedItem != null) {
                // The cast on the line above is unchecked, so the real item is tested here. Only a
                // RingtoneFeed playable becomes the current item, which marks the last played
                // ringtone in the list.
                if (lastPlayedItem.realItem is RingtoneFeed) {
                    currentItemData.value = lastPlayedItem
                }
            }
        }
    }

    override fun createItemView(group: ViewGroup, viewType: Int): ViewPresenter<out FeedItemControlViewModel, out View> {
        return FeedItemControlView(group)
    }

    open fun createFeedItemViewModel(group: ViewGroup, viewType: Int): FeedItemControlViewModel {
        return FeedItemControlViewModel()
    }

    override fun bindItem(itemCV: ViewPresenter<out ListItemViewModel<PlayableItem<RingtoneFeed>>, out View>, itemVM: ListItemViewModel<PlayableItem<RingtoneFeed>>) {
        val feedItemViewModel = itemVM as FeedItemControlViewModel
        val item = itemVM.item?.value
        val feeds = feedsViewModel?.dataSource?.value
        with(feedItemViewModel) {
            playerControl.playableItem = item
            if (feeds != null) {
                // The copy keeps the player's list apart from dataSource's list, which onEvent
                // changes in place.
                playerControl.playList = ArrayList(feeds)
            }
        }

        startRingtoneFromItem(itemVM)

        // Removing the observer first keeps a row view model from being registered twice when its
        // view is bound again.
        feedsViewModel?.currentItemData?.removeObserver(itemVM)
        feedsViewModel?.currentItemData?.observe(lifecycleOwner, itemVM)
        // Applies the current selection now, without waiting for a LiveData emission.
        feedItemViewModel.updateSelected(feedsViewModel?.currentItemData?.value)

        itemCV.view.setOnClickListener { onItemClick(itemCV as FeedItemControlView, feedItemViewModel) }
    }

    open fun startRingtoneFromItem(itemVM: ListItemViewModel<PlayableItem<RingtoneFeed>>) {
        // lifecycleOwner must be either a Fragment or a FragmentOwner; any other type fails the
        // cast.
        val fragment = if (lifecycleOwner is Fragment) lifecycleOwner as Fragment else (lifecycleOwner as FragmentOwner).fragment
        feedsViewModel?.let {
            itemVM.item?.value?.realItem?.apply {
                // The row's position value must already be set when it is bound, because of the
                // !!.
                reportItemShow(this, it.llsid, itemVM.position.value!!, fragment.arguments)
            }
        }

    }

    /**
     * Returns an empty Bundle when the item, its real item or toBundle() is null.
     */
    open fun buildLogBundle(itemVM: FeedItemControlViewModel): Bundle {
        itemVM.item.value?.realItem?.run {
            this.toBundle()?.let {
                return it
            }
        }
        return Bundle()
    }

    open fun onItemClick(itemCV: FeedItemControlView, itemVM: FeedItemControlViewModel) {
        val bundle = buildLogBundle(itemVM)
        // The same bundle is stored on the player control and on the list view model before any
        // play or pause below, so later logging sees this click's data.
        itemVM.playerControl.logBundle = bundle
        feedsViewModel?.arguments = bundle

        itemVM.item.value?.realItem?.run {
            this.reportClick()
        }
        // The layout is requested again on both end and cancel, so the list is laid out even if
        // the bounds animation is interrupted.
        beginBoundsTransition(this, rootView, intArrayOf()).addListener(object : TransitionListenerAdapter() {
            override fun onTransitionEnd(transition: Transition) {
                rootView.recyclerView.requestLayout()
            }

            override fun onTransitionCancel(transition: Transition) {
                rootView.recyclerView.requestLayout()
            }
        })

        val currentItem = feedsViewModel?.currentItemData?.value
        // A different item becomes current, and observers then scroll to it and update row
        // selection. Clicking the current item again toggles play or pause, and playingState must
        // be non-null for that.
        if (currentItem != itemVM.item.value) {
            feedsViewModel?.currentItemData?.value = itemVM.item.value
            BizLog.instance.logEventWithParams("CARD_PLAY_v2", bundle)
        }
        else {
            if (!itemVM.playerControl.playingState.value!!) {
                itemVM.playerControl.play()
                BizLog.instance.logEventWithParams("CARD_PLAY_v2", bundle)
            }
            else {
                itemVM.playerControl.pause()
                BizLog.instance.logEventWithParams("CARD_PAUSE_v2", bundle)
            }
        }
    }

    /**
     * final, so subclasses cannot replace how the refresh target is chosen.
     */
    final override fun createRefreshCallback(): RefreshController.RefreshTarget {
        return playerHost ?: super.createRefreshCallback()
    }

    /**
     * Delivered on the main thread, so dataSource is changed on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RingtoneEvent) {
        when (event.op) {
            RingtoneOp.DELETE_POST -> {

                // 删除列表中的某一项
                val items = feedsViewModel!!.dataSource.value!!
                // Every feed whose id matches is removed from the live list in place through the
                // iterator.
                val iter = items.iterator()
                while (iter.hasNext()) {
                    if (iter.next().realItem.id == event.feed.id)
                        iter.remove()
                }
                // The same list object is assigned back, which tells dataSource observers that it
                // changed.
                feedsViewModel!!.dataSource.value = items
            }

            else -> {
            }
        }
    }
}
