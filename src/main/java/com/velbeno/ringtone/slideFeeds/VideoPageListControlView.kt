/*
 * Drives a vertical pager of feed pages bound to a MixFeedListControlViewModel. It keeps the view
 * model's selectedItem in step with the visible page and tells the selected page's
 * AtlasFeedItemPresenter when it is seen or hidden. Load outcomes arrive through onResult,
 * onStateUpdate and onError, which stop the refresh spinner and switch the tips container between
 * loading, error and hidden. Page changes go through pageChangeListener, which also asks for the
 * next page near the end of the list. onBeenSeen and onNotBeenSeen take and release audio focus
 * and set showState, which onStateUpdate checks before fading the pager back in after new data.
 */
package com.velbeno.ringtone.slideFeeds

import android.content.Context
import android.media.AudioManager
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup
import com.kuaishou.solar.video.detail.controlview.VerticalViewPagerCV
import com.kwai.app.common.utils.BooleanLiveData
import com.kwai.app.common.utils.DimensionUtils
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.v2.ListItemWrapper
import com.kwai.app.controlviews.v2.MixListItemCVM
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.MapConverter
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.widget.common.AppTipsContentContainer
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.home.board.MixFeedListControlViewModel
import com.velbeno.ringtone.slideFeeds.atlas.AtlasFeedItemPresenter
import com.velbeno.ringtone.util.DelayShowAble
import com.velbeno.ringtone.widget.SwipePageChangeListener
import com.velbeno.ringtone.widget.VerticalViewPager
import com.velbeno.ringtone.widget.VerticalViewPagerOverScrollDecorAdapter
import com.velbeno.utility.Log

/**
 * currentPage is the page reselected when the list is shown again; onStateUpdate resets it to 0
 * after new data arrives.
 */
class VideoPageListControlView(
    val verticalViewPager: VerticalViewPager,
    val refreshLayout: SwipeRefreshLayout,
    tipsContainer: AppTipsContentContainer,
    var currentPage: Int,
    private val atlasHolder: AtlasFeedItemPresenter.SingleTapHandler? = null
) : VerticalViewPagerCV<MixFeedListControlViewModel>(), DelayShowAble {

    /**
     * Every page is an AtlasFeedItemPresenter, and each one shares the same atlasHolder, which may
     * be null.
     */
    override fun createPage(container: ViewGroup, position: Int): BaseControlView<*, *> {
        return AtlasFeedItemPresenter(container, atlasHolder)
    }

    override fun onBindItem(itemCV: ListItemWrapper, itemVM: MixListItemCVM) {
        super.onBindItem(itemCV, itemVM)
    }

    override fun onResult(hasMore: Boolean, isAppend: Boolean) {
        super.onResult(hasMore, isAppend)
        // Loading is shown only while no page is on screen, so pages that are already visible are
        // not covered during a load.
        if (hasMore && verticalPager().childCount == 0) {
            tipsContainer.showLoading()
        }
    }

    override fun onStateUpdate(hasMore: Boolean, isAppend: Boolean) {
        super.onStateUpdate(hasMore, isAppend)
        this.refreshLayout.isRefreshing = false
        // Runs only when data is present and more can follow; the reset below runs only while the
        // list is shown.
        if (hasMore && adapter.count > 0) {
            tipsContainer.hideTips()
            if (showState.value === DelayShowAble.State.SHOWN) {
                // Hides the pager, pauses the old page and clears the selection before jumping
                // back to page 0, so the fade-in starts from the first item.
                verticalPager().alpha = 0f
                findCurrentAtlasView()?.onNotBeenSeen()
                viewModel!!.selectedItem.value =  null
                currentPage = 0
                verticalPager().currentItem = currentPage
                // Fade the list back in and select the first item once visible
                verticalPager()
                    .animate()
                    .alpha(1f)
                    .withEndAction {
                        // If the list was hidden while the fade ran, nothing is selected or
                        // started.
                        if (showState.value !== DelayShowAble.State.SHOWN) {
                            return@withEndAction
                        }
                        viewModel?.let {
                            Log.d(
                                TAG,
                                "select ${currentPage}"
                            )
                            viewModel?.selectedItem?.value =
                                viewModel?.getItem2(currentPage)?.let {
                                    MapConverter.convert<Any?>(
                                        it
                                    ) as PlayableItem<*>?
                                }
                            findCurrentAtlasView()?.onBeenSeen()
                        }
                    }
                    .start()
            }
        }
    }

    override fun onError(hasMore: Boolean, throwable: Throwable?) {
        super.onError(hasMore, throwable)
        this.refreshLayout.isRefreshing = false
        // As in onResult, the error view replaces the pager only when no page exists yet.
        if (hasMore && verticalPager().childCount == 0) {
            tipsContainer.showError()
        }
    }

    override fun onBindViewModel(vm: MixFeedListControlViewModel) {
        super.onBindViewModel(vm)
        // The spinner scales in and rests between 50dp and 100dp from the top.
        this.refreshLayout.setProgressViewOffset(true, DimensionUtils.dpToPx(50f), DimensionUtils.dpToPx(100f))
        // Pull-to-refresh is disabled while a ScrollStateEvent reports a swipe; the subscription
        // ends with this view's lifecycle.
        RxRequests.subscribeNext(RxEventBus.RxBusHolder.toObservable(ScrollStateEvent::class.java).compose(this.rxLifecycleProvider.bindToLifecycle())) { event ->
            this.refreshLayout.isEnabled = event.isSwiping().not()
        }
        verticalPager().addOnPageChangeListener(pageChangeListener)
        // When the user drags past the last page and the view model has no more data, a
        // no-more-data toast is shown.
        object : VerticalViewPagerOverScrollDecorAdapter(verticalPager()) {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager.SCROLL_STATE_DRAGGING && isOverScrolledAtEnd()) {
                    val vm = viewModel
                    if (vm != null) {
                        if (!vm.hasMore2()) {
                            ToastUtils.show(R.string.data_no_more)
                        }
                    }
                }
            }
        }
        // An empty view model triggers the first load; otherwise the data is already there and the
        // tips are hidden.
        if (vm.itemCount == 0) {
            viewModel?.let { loadIfNeeded(it) }
        } else {
            tipsContainer.hideTips()
        }
    }

    private fun loadIfNeeded(vm: MixFeedListControlViewModel) {
        // Requests only when no request is in flight and more pages exist, so repeated calls from
        // onPageSelected do not send duplicate requests.
        if (vm.isRequestFinished() && vm.hasMore2()) {
            Log.d(
                TAG,
                "load"
            )
            vm.requestPage()
        }
    }

    /**
     * Maps the selected item to its index, then its item id, then the child wrapper, and casts its
     * realItem to a presenter; returns null if any step yields nothing.
     */
    private fun findCurrentAtlasView(): AtlasFeedItemPresenter? {
        return viewModel?.let { viewModel ->
            viewModel.selectedItem.value?.let { item ->
                getChild<ListItemWrapper>(viewModel.getItemId(viewModel.indexOf2(item)))?.let { item ->
                    item.realItem.let {
                        MapConverter.convert<Any?>(it) as AtlasFeedItemPresenter?
                    }
                }
            }
        }
    }

    // Presenter of the item that was selected before the current one
    private fun findFocusedAtlasView(): AtlasFeedItemPresenter? {
        // Uses the same lookup chain as findCurrentAtlasView, applied to previousValue.
        return viewModel?.let { viewModel ->
            viewModel.selectedItem
                .previousValue()?.let { item ->
                    getChild<ListItemWrapper>(viewModel.getItemId(viewModel.indexOf2(item)))?.let { item ->
                        item.realItem.let {
                            MapConverter.convert<Any?>(it) as AtlasFeedItemPresenter?
                        }
                    }
                }
        }
    }

    fun verticalPager(): VerticalViewPager {
        return verticalViewPager
    }

    override fun createRootView(): VerticalViewPager {
        return verticalPager()
    }

    companion object{
        var TAG = "VideoPageListControlView"
    }

    private val tipsContainer: AppTipsContentContainer = tipsContainer

    /**
     * Property initializers and init blocks run in source order, so pageChangeListener and
     * showState are not yet set here and this block must not use them.
     */
    init {
        // Refresh may start only when the pager cannot scroll further up, that is, on its first
        // page; any other child is treated as unable to scroll up.
        this.refreshLayout.setOnChildScrollUpCallback { parent, child ->
            if (verticalPager() == child) {
                verticalPager().internalCanScrollVertically(-1)
            } else {
                false
            }
        }
        this.refreshLayout.setOnRefreshListener {
            viewModel?.reload()
        }
        // Keeps two pages on each side of the current one alive.
        verticalPager().offscreenPageLimit = 2
        tipsContainer.errorView.setOnClickListener {
            viewModel?.reload()
        }
    }


    override fun onBeenSeen() {
        viewModel?.let {
            Log.d(
                TAG,
                "onBeenSeen"
            )
            // Show with nothing selected: onPageSelected is called directly, so the
            // selection is made even if currentItem does not change.
            if (showState.value !== DelayShowAble.State.SHOWN  && (viewModel?.selectedItem?.value == null && (verticalPager().adapter!!).count > 0)
            ) {
                verticalPager().currentItem = currentPage
                pageChangeListener.onPageSelected(verticalPager().currentItem)
            } else {
                // Otherwise the list is already shown or something is selected, so only the
                // current page is resumed.
                findCurrentAtlasView()?.onBeenSeen()
            }
            // Focus is requested with a null listener on the music stream; onNotBeenSeen abandons
            // it with the same null listener.
            fragmentActivity?.let {
                it.getSystemService(Context.AUDIO_SERVICE)?.let {
                    (it as AudioManager).requestAudioFocus(
                        null,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN
                    )
                }
            }
            // The state is set last, so the check above still sees the state from before this
            // call.
            this.showState.value = DelayShowAble.State.SHOWN
        }
    }

    override fun onNotBeenSeen() {
        Log.d(
            TAG,
            "onNotBeenSeen"
        )
        findCurrentAtlasView()?.onNotBeenSeen()
        fragmentActivity?.let {
            it.getSystemService(Context.AUDIO_SERVICE)?.let {
                (it as AudioManager).abandonAudioFocus(null)
            }
        }
        // Once HIDDEN, any pending fade-in in onStateUpdate exits without selecting an item.
        this.showState.value = DelayShowAble.State.HIDDEN
    }

    private val pageChangeListener: SwipePageChangeListener = object : SwipePageChangeListener() {

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            viewModel?.let { viewModel ->
                Log.d(
                    TAG,
                    "page change $position "
                )
                // A page whose item is not a PlayableItem clears the selection.
                viewModel.getItem2(position).let {
                    if (it is PlayableItem<*>) {
                        viewModel.selectedItem.value = it
                    } else {
                        viewModel.selectedItem.value = null
                    }
                }
                // Load the next page when close to the end of the list
                if (position > viewModel.itemCount - 3) {
                    loadIfNeeded(viewModel)
                }
            }
            // Runs after selectedItem is updated, so previousValue points at the page just left
            // and the new selection at the page arriving.
            findFocusedAtlasView()?.onNotBeenSeen()
            findCurrentAtlasView()?.onBeenSeen()
        }
    }

    /**
     * Starts as UNKNOWN, so the first onBeenSeen with nothing selected takes the select branch.
     */
    val showState: BooleanLiveData<DelayShowAble.State> = BooleanLiveData(DelayShowAble.State.UNKNOWN)

    override fun getState(): BooleanLiveData<DelayShowAble.State> = showState

}
