/*
 * Shows a mixed home feed of ringtone feeds, music sheets, atlas feeds, ad and banner rows in a
 * RecyclerView, and ties every playable row to one shared selection. createListItemView builds a
 * row view from its raw type id. onItemBound uses the same id to pick a bind method, which logs
 * exposure, subscribes the row's view model to selectedItem and sets click handlers. A first tap
 * on a row selects it and hands the whole list to MusicListPlayer. A repeat tap toggles play and
 * pause, or opens the sheet's detail page. Bus events can tap the first row or drop a deleted
 * ringtone, and selection changes scroll the chosen row into full view.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.backends.pipeline.Fresco
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.v2.ListItemWrapper
import com.kwai.app.controlviews.v2.LoadMorePageListCVM
import com.kwai.app.controlviews.v2.MixListItemCVM
import com.kwai.app.controlviews.v2.MixPageListControlView
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.common.rx.utils.castTo
import com.kwai.base.loading.LoadingCallback
import com.kwai.base.loading.LoadingPresenter
import com.kwai.ui.refresh.RefreshListener
import com.kwai.ui.refresh.RefreshSource as FallbackListener
import com.kwai.kt.extensions.beginChangeBoundTransition
import com.kwai.log.biz.getPageName
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.kwai.kt.extensions.putSerializableArg as putArgs
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.gifshow.rxbus.event.RingtoneOpEvent
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.ad.monitor.AdLogItemMonitor
import com.velbeno.ringtone.entity.AtlasFeed
import com.velbeno.ringtone.entity.AtlasStoreItem
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.FragmentKey
import com.velbeno.ringtone.home.board.MixFeedListControlViewModel
import com.velbeno.ringtone.log.atlas.logClick
import com.velbeno.ringtone.log.atlas.logListItemShow
import com.velbeno.ringtone.log.musicsheet.logHomeFeedItemClick
import com.velbeno.ringtone.log.musicsheet.logPlay
import com.velbeno.ringtone.log.musicsheet.logListItemShow as logSheetListItemShow
import com.velbeno.ringtone.log.ringtone.genLogBaseBundle
import com.velbeno.ringtone.log.ringtone.logListItemShow
import com.velbeno.ringtone.log.ringtone.logPlayClick
import com.velbeno.ringtone.musicsheet.MusicSheetPlayCountStore
import com.velbeno.ringtone.musicsheet.detail.MusicSheetDetailFragment
import com.velbeno.ringtone.promotion.task.timer.TaskTimerManager
import com.velbeno.ringtone.slideFeeds.SlideFeedsFragment
import io.reactivex.functions.Consumer
import java.util.Random
import kotlin.math.max

/**
 * container supplies the RecyclerView, the tips container and the root view. When fallbackListener
 * is non-null, it drives refresh through createLoadingPresenter.
 */
open class PlayableFeedsListControlView(private val container: AppTipsRecyclerViewContainer
                                        , private val fallbackListener: FallbackListener?) : MixPageListControlView<PlayableFeedsListControlViewModel>() {
    init {
        // With no item animator, list changes such as the removal in handleRingtoneOpEvent show up
        // at once, without add or remove animations.
        container.recyclerView.itemAnimator = null
        container.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any non-idle state (dragging or settling) pauses Fresco image loading and ad log
                // monitoring, and marks a scroll start. Returning to idle resumes both and reports
                // the scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume()
                    AdLogItemMonitor.resume()
                    ListScrollTracker.reportScroll()
                } else {
                    Fresco.getImagePipeline().pause()
                    AdLogItemMonitor.pause()
                    ListScrollTracker.markScrollStart()
                }
            }
        })
    }

    override val recyclerView: RecyclerView
        get() = container.recyclerView

    override fun createTipsContainer(): AppTipsRecyclerViewContainer? = container

    override fun createRootView(): View = container

    override fun onBindViewModel(vm: PlayableFeedsListControlViewModel) {
        super.onBindViewModel(vm)
        // 选中条目变化时滚动定位
        vm.selectedItem.observe(lifecycleOwner, Observer<PlayableItem<*>> { item ->
            val animating = vm.loadingState.value
            // A null loadingState drops the selection change entirely, so no scroll happens.
            if (animating != null) { // 非null才处理
                if (animating) {
                    // 动画结束后滚动到列表位置
                    viewModel!!.loadingState.observeChange(lifecycleOwner, Observer<Boolean?> {
                        scrollToItem(item)
                    })
                } else {
                    scrollToItem(item)
                }
            }
        })

        // 立即播放事件：点击列表第一项
        RxRequests.subscribe(
                RxEventBus.observe(FragmentKey::class.java).compose(ownerRxLifecycleProvider.bindToLifecycle()),
                Consumer<FragmentKey> { input ->
                    try {
                        // Only events carrying this page's fragment hash are handled, so other
                        // pages listening on the same bus ignore them.
                        if (fragment?.hashCode() == input.fragmentHashCode) { // 如果是本页面发过来的事件
                            // With no rows laid out, the play-now event does nothing.
                            if (recyclerView.childCount > 0) {
                                val item = viewModel?.getItemId(0)
                                if (item != null) {
                                    val cv = getChild<BaseControlView<*, *>>(item)
                                    // Tapping row 0's root view runs its normal click handler, so
                                    // playback starts exactly as a user tap would start it.
                                    cv?.rootView?.performClick()
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // A failure is printed and logged as PlayNowEventError instead of reaching
                        // the subscription.
                        e.printStackTrace()
                        BizLogProxy.logError("PlayNowEventError", e)
                    }
                })

        // delete ringtone feed
        RxRequests.subscribe(
                RxEventBus.observe(RingtoneOpEvent::class.java).compose(ownerRxLifecycleProvider.bindToLifecycle()),
                Consumer<RingtoneOpEvent> { input ->
                    handleRingtoneOpEvent(input)
                })
    }

    /**
     * Handles only DELETE_POST and ignores other ops. It copies the current items and removes
     * every PlayableItem whose real item is a RingtoneFeed with the event's id, so duplicate
     * entries all go. Subclasses may override it.
     */
    protected open fun handleRingtoneOpEvent(event: RingtoneOpEvent) {
        when (event.ringtoneOp) {
            RingtoneOp.DELETE_POST -> {
                val newItems = viewModel!!.getItems2().toMutableList()
                val itr = newItems.iterator()
                for (item in itr) {
                    if (item is PlayableItem<*> && item.realItem is RingtoneFeed && (item.realItem as RingtoneFeed).id == event.ringtoneFeed.id) {
                        itr.remove()
                    }
                }
                // Assigning a new list, instead of mutating the old one, lets dataSource observers
                // see the change.
                viewModel!!.dataSource.value = newItems
            }
            else -> {}
        }
    }

    /**
     * Ad and banner rows match none of these ids, so nothing is bound to them here.
     */
    override fun onItemBound(itemCV: ListItemWrapper, itemVM: MixListItemCVM, itemIndex: Int) {
        // The raw id for a bound index is assumed to exist; a null fails here.
        val rawId = getChildIdAt(itemIndex)!!
        if (rawId == ringtoneFeedHash) {
            val ftCV = itemCV.realItem.castTo<FeedItemControlView>()
            val ftVM = itemVM.itemViewModel.castTo<FeedItemControlViewModel>()
            bindFeedItem(ftCV, ftVM)
        } else if (rawId == musicSheetHash) {
            val msCV = itemCV.realItem.castTo<MusicSheetHomeFeedPresenter>()
            val msVM = itemVM.itemViewModel.castTo<MSFeedItemCVM>()
            bindMusicSheetItem(msCV, msVM)
        } else if (rawId == atlasFeedHash) {
            val itemCV = itemCV.realItem.castTo<AtlasFeedItemView>()
            val itemVM = itemVM.itemViewModel.castTo<AtlasFeedItemCVM>()
            bindAtlasFeedItem(itemCV, itemVM)
        }
    }

    /**
     * The list view model must be a MixFeedListControlViewModel, or the cast fails. The page
     * starts from the current cursor (empty string if none), page size 5, the board's url, all
     * PlayableItems in the list and this row's position. On dismiss, SlideFeedsDismissListener
     * writes the results back.
     */
    private fun openSlideFeeds(cvm: AtlasFeedItemCVM, atlasIndex: Int) {
        val homeBoardVM = viewModel!! as MixFeedListControlViewModel
        (cvm.item.realItem as AtlasFeed).logClick()
        SlideFeedsFragment()
                .setPCursor(viewModel!!.nextCursor() ?: "")
                .setPageCount(5)
                .setRequestUrl(homeBoardVM.url ?: "")
                .setInitialList(viewModel!!.itemsOfType(PlayableItem::class.java))
                .setInitialPosition(viewModel!!.indexOfItem(cvm.item))
                .setInitialImageIndex(atlasIndex)
                .setOnDismissListener(SlideFeedsDismissListener(homeBoardVM))
                .show(fragmentActivity!!)
    }

    private fun bindAtlasFeedItem(itemCV: AtlasFeedItemView, itemVM: AtlasFeedItemCVM) {
        (itemVM.item.realItem as AtlasFeed).logListItemShow(fragment!!.getPageName(),
                viewModel!!.getLLSID(), viewModel!!.indexOfItem(itemVM.item), null)
        itemCV.clickListener = (object : AtlasFeedItemView.AtlasItemClickListener {
            override fun onItemClick(item: AtlasStoreItem?) {
                // The tapped store item's position in this feed's atlasStoreItems becomes the
                // first image shown.
                openSlideFeeds(itemVM, itemVM.item.realItem.atlasStoreItems.indexOf(item))
            }
        })
        // A tap on the row outside a store item opens at image 0, but only when an activity exists
        // and the view model is a MixFeedListControlViewModel.
        itemCV.rootView.setOnClickListener {
            if (fragmentActivity != null && viewModel!! is MixFeedListControlViewModel) {
                openSlideFeeds(itemVM, 0)
            }
        }
    }

    /**
     * Any id not listed here, including the ringtone feed id, gets a FeedItemControlView.
     */
    override fun createListItemView(vg: ViewGroup, rawId: Int): BaseControlView<*, *> {
        return when (rawId) {
            musicSheetHash -> {
                MusicSheetHomeFeedPresenter(vg)
            }
            adMobileFeedHash -> {
                AdMobFeedItemView(vg)
            }
            bannerFeedHash -> {
                BannerItemControlView(vg)
            }
            atlasFeedHash -> {
                AtlasFeedItemView(vg)
            }
            else -> {
                FeedItemControlView(vg)
            }
        }
    }

    private fun bindMusicSheetItem(itemCV: MusicSheetHomeFeedPresenter,
                                   itemVM: MSFeedItemCVM) {
        // Exposure logging is wrapped so that a bad cast or a missing fragment cannot stop the
        // binding below.
        try {
            val sheet = itemVM.item!!.realItem as MusicSheet
            sheet.logSheetListItemShow(fragment!!.getPageName()
                    , viewModel!!.getLLSID(), viewModel!!.indexOfItem(itemVM.item), null)
        }catch (e: Exception) {
            e.printStackTrace()
        }
        // 播放列表资源变化事件
        viewModel?.selectedItem?.removeObserver(itemVM as Observer<PlayableItem<*>>)

        viewModel?.selectedItem?.observe(lifecycleOwner, itemVM as Observer<PlayableItem<*>>)

        // Pushing the current selection right away lets a freshly bound row show its playing state
        // without waiting for the next change.
        itemVM.updateSelection(viewModel?.selectedItem?.value)

        // 点击事件
        itemCV.rootView.setOnClickListener {
            handleMusicSheetClick(itemCV.castTo(), itemVM)
        }
    }

    private fun bindFeedItem(itemCV: FeedItemControlView, itemVM: FeedItemControlViewModel) {
        // log exposure
        logFeedExposure(itemVM as SimpleItemViewModel<PlayableItem<RingtoneFeed>>)

        // 播放状态同步
        viewModel?.selectedItem?.removeObserver(itemVM as Observer<PlayableItem<*>>)

        viewModel?.selectedItem?.observe(lifecycleOwner, itemVM as Observer<PlayableItem<*>>)

        itemVM.updateSelection(viewModel?.selectedItem?.value)

        // 点击事件
        itemCV.rootView.setOnClickListener {
            handleFeedItemClick(itemCV.castTo<FeedItemControlView>()
                    , itemVM)
        }
    }

    private val random = Random()

    /**
     * The log bundle comes from the sheet's first sample, or is an empty Bundle if there are no
     * samples. Every tap stores the bundle, bumps the play count, logs play, starts the task timer
     * and animates the row's bounds. The first tap on a sheet selects it and starts the player at
     * its index. Tapping the already-selected sheet opens its detail page instead.
     */
    open fun handleMusicSheetClick(itemCV: MusicSheetHomeFeedPresenter
                                   , itemVM: MSFeedItemCVM) {


        val sheet = itemVM.item.realItem as MusicSheet

        // 获取日志参数
        val sampleLogBundle = sheet.samples.firstOrNull()?.genLogBaseBundle() ?: Bundle()

        // 存一份到控制器中
        itemVM.playerControl.extras = sampleLogBundle

        // 存一份到owner中
        viewModel?.pageArguments = sampleLogBundle

        MusicSheetPlayCountStore.incrementPlayCount(sheet)

        sheet.logPlay()

        TaskTimerManager.ensureRunning()

        // The transition animates bound changes of the rank and name views. Whether it ends or is
        // cancelled, requestLayout makes the RecyclerView re-measure rows whose size changed.
        beginChangeBoundTransition(container
                , R.id.topThreeRankBgView
                , R.id.topThreeRankNumberView
                , R.id.expendAuthorNameView
                , R.id.musicNameView).addListener(object : android.support.transition.TransitionListenerAdapter() {
            override fun onTransitionCancel(transition: android.support.transition.Transition) {
                recyclerView.requestLayout()
            }

            override fun onTransitionEnd(transition: android.support.transition.Transition) {
                recyclerView.requestLayout()
            }
        })
        // Compared by equality with the current selection. A different item means switching
        // tracks, and the same item means a second tap.
        if (viewModel?.selectedItem?.value != itemVM.item) {
            viewModel!!.selectedItem.value = itemVM.item
            BizLogProxy.logEventWithParams("CARD_PLAY_v2", sampleLogBundle)

            // 启动播放列表
            MusicListPlayer.getInstance().setMusicList(viewModel!!.castTo<LoadMorePageListCVM>()
                    , viewModel?.indexOfItem(itemVM.item) ?: 0
                    , sampleLogBundle)
        } else {
            val detailFragment = MusicSheetDetailFragment().putArgs("music_sheet"
                    , sheet)
            detailFragment.show(fragmentActivity!!)

            sheet.logHomeFeedItemClick()
        }
    }

    /**
     * Same setup as handleMusicSheetClick, except the bundle comes from buildFeedLogBundle and
     * there is no play count. A second tap on the selected feed toggles playback instead of
     * opening a page.
     */
    open fun handleFeedItemClick(itemCV: FeedItemControlView, itemVM: FeedItemControlViewModel) {
        val feedItem = itemVM.item.realItem


        val sampleLogBundle = buildFeedLogBundle(itemVM)

        // 存一份到控制器中
        itemVM.playerControl.extras = sampleLogBundle

        // 存一份到owner中
        viewModel?.pageArguments = sampleLogBundle

        feedItem.logPlayClick()

        TaskTimerManager.ensureRunning()

        beginChangeBoundTransition(container
                , R.id.topThreeRankBgView
                , R.id.topThreeRankNumberView
                , R.id.expendAuthorNameView
                , R.id.musicNameView)
                .addListener(object : android.support.transition.TransitionListenerAdapter() {
                    override fun onTransitionCancel(transition: android.support.transition.Transition) {
                        recyclerView.requestLayout()
                    }

                    override fun onTransitionEnd(transition: android.support.transition.Transition) {
                        recyclerView.requestLayout()
                    }
                })

        if (viewModel?.selectedItem?.value != itemVM.item) {
            viewModel!!.selectedItem.value = itemVM.item
            BizLogProxy.logEventWithParams("CARD_PLAY_v2", sampleLogBundle)

            // 启动播放列表
            MusicListPlayer.getInstance().setMusicList(viewModel!!.castTo<LoadMorePageListCVM>()
                    , viewModel?.indexOfItem(itemVM.item) ?: 0
                    , sampleLogBundle)
        } else {
            // A null playing state does nothing and logs nothing. false starts playback and logs
            // CARD_PLAY_v2. true pauses and logs CARD_PAUSE_v2.
            val isPlaying = itemVM.playerControl.playing.value
            if (isPlaying != null) {
                if (!isPlaying) {
                    itemVM.playerControl.play()
                    BizLogProxy.logEventWithParams("CARD_PLAY_v2", sampleLogBundle)
                } else {
                    itemVM.playerControl.pause2()
                    BizLogProxy.logEventWithParams("CARD_PAUSE_v2", sampleLogBundle)
                }
            }
        }
    }

    /**
     * When a fallbackListener is given, it stands in as the loading presenter. Each setCallback
     * call adds another RefreshListener that forwards onRefresh, and finishLoading ends the
     * source's refresh. Without one, the default presenter is used.
     */
    override fun createLoadingPresenter(): LoadingPresenter? = fallbackListener?.let { source ->
        object : LoadingPresenter {
            override fun setCallback(callback: LoadingCallback?) {
                source.addRefreshListener(object : RefreshListener {
                    override fun onRefresh() {
                        callback?.onRefresh()
                    }
                })
            }

            override fun finishLoading() = source.finishRefresh()
        }
    } ?: super.createLoadingPresenter()

    /**
     * Exposure is skipped when either the fragment or the list view model is null. The fragment's
     * arguments go along with the list id and the row's index.
     */
    protected open fun logFeedExposure(itemVM: SimpleItemViewModel<PlayableItem<RingtoneFeed>>) {
        val cF = fragment
        if (cF != null) {
            val listVM = viewModel
            if (listVM != null) {
                itemVM.item.realItem.logListItemShow(cF, listVM.getLLSID(), listVM.indexOfItem(itemVM.item)
                        , cF.arguments)
            }
        }
    }

    /**
     * Subclasses can override this to change the bundle used for play logs and stored as page
     * arguments.
     */
    protected open fun buildFeedLogBundle(itemVM: FeedItemControlViewModel): Bundle {
        val feedItem = itemVM.item.realItem
        // 获取日志参数
        return feedItem.genLogBaseBundle()
    }

    /**
     * Only rows currently laid out are checked, so an off-screen item leaves incomplete at 0 and
     * nothing scrolls. For example, a matching row with bottom 1900 against a RecyclerView bottom
     * of 1800 gives incomplete 100, which triggers a smooth scroll. A row ending at or above 1800
     * gives 0.
     */
    private fun scrollToItem(item: PlayableItem<*>?) {
        if (item != null) {
            val index = viewModel!!.indexOfItem(item)
            if (index >= 0) {
                val count = container.recyclerView.childCount
                var incomplete = 0
                for (i in 0 until count) {
                    val cv = container.recyclerView.getChildAt(i)
                    val childAdapterPosition = container.recyclerView.getChildAdapterPosition(cv)
                    if (childAdapterPosition == index) { // 找到对应的position
                        incomplete = max(0, cv.bottom - container.recyclerView.bottom)
                        break
                    }
                }
                if (incomplete > 0) {
                    container.recyclerView.smoothScrollToPosition(index)
                }
            }
        }
    }
}
