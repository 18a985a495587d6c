/*
 * Shows locally stored ringtones as a playable list and keeps each row's checked flag in step with
 * the shared MusicListPlayer. DraftsListViewModel loads items from
 * RingtoneDownloadManager.loadLocalMedia, wraps them in a single-page CursorResponse and remembers
 * the selected row index. DraftsListControlView builds the rows, turns row taps into play, pause
 * or switch actions, and clears and reloads the list on DraftListChangedEvent. The fragment
 * registers a player listener in onViewCreated that unchecks the previous row and checks the
 * current one whenever the playing item changes, and it unregisters that listener in
 * onDestroyView.
 */
package com.velbeno.ringtone.home.controlviews.my.v2

import android.os.Bundle
import android.support.transition.Transition
import android.support.transition.TransitionListenerAdapter
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.MusicPlayerCallbacks
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.ListItemWrapper as MixListItemCV
import com.kwai.app.controlviews.v2.MixListItemCVM
import com.kwai.common.rx.utils.BundleUtils
import com.kwai.common.rx.utils.CastUtils
import com.kwai.common.rx.utils.RxBus
import com.kwai.common.rx.utils.RxCombiner
import com.kwai.common.rx.utils.RxSubscribers
import com.kwai.kt.extensions.beginChangeBoundTransition
import com.kwai.kt.extensions.ViewModelExtensions
import com.kwai.log.biz.PageLogger
import com.kwai.log.biz.kanas.KanasLogger
import com.kwai.retrofit.response.CursorResponse
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.gifshow.fragment.common.EmbedListFragment
import com.velbeno.gifshow.rxbus.event.DraftListChangedEvent
import com.velbeno.media.AudioItem as LocalMedia
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.download.RingtoneDownloadManager
import com.velbeno.ringtone.home.controlviews.feeds.mediaHash
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlView
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlViewModel
import com.velbeno.ringtone.profile.controlviews.DraftItemControlView
import com.velbeno.ringtone.profile.controlviews.DraftItemControlViewModel
import com.velbeno.ringtone.recyclerfragment.ListSpacingDecoration as SpacingItemDecoration
import com.velbeno.ringtone.refresh.SwipeRefreshPresenter
import com.velbeno.ringtone.home.Refreshable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.ArrayList

open class DraftsFragmentV2 : EmbedListFragment(), Refreshable {

    init {
        PageLogger.logPage(this, "LOCAL_RINGTONE_V2")
    }

    /**
     * Created together with the fragment, so the same instance survives view recreation. refresh()
     * and the player listener both act on it.
     */
    private val listViewModel = DraftsListViewModel()
    override fun setupViews() {
        if (ViewModelExtensions.binder(this).canBind()) {
            ViewModelExtensions.binder(this).bind(DraftsListControlView(rootView as SwipeRefreshLayout), listViewModel)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered once per created view; onDestroyView must unregister it, or the player would
        // keep calling into a torn-down list.
        MusicListPlayer.getInstance().playingListeners.register(this, object: MusicPlayerCallbacks.PlayableItemChangeListener {
            override fun onItemChanged(preItem: PlayableItem<*>?, currentItem: PlayableItem<*>?) {

                // A null previous item gives -1, so no row is unchecked. An item that is not in
                // the list also gives a negative index and is skipped.
                val preIndex = if (preItem == null) -1 else listViewModel.indexOfItem(preItem)
                if (preIndex >= 0) {
                    val preVM = listViewModel.getChildAt(preIndex) as MixListItemCVM?
                    if (preVM != null) {
                        (preVM.itemViewModel as DraftItemControlViewModel).checkedState.value = false
                    }
                }
                //播放横条定位
                val currentIndex = listViewModel.indexOfItem(currentItem!!)
                // Only an item found in the list is checked and stored as the selected index,
                // which later row taps use to uncheck it.
                if (currentIndex >= 0) {
                    val currentVM = listViewModel.getChildAt(currentIndex) as MixListItemCVM?
                    if (currentVM != null) {
                        val currentItemViewModel = currentVM.itemViewModel as DraftItemControlViewModel
                        currentItemViewModel.checkedState.value = true


                        listViewModel.setSelectedIndex(currentIndex)
                    }
                }
            }

        })
    }

    override fun onDestroyView() {
        // Pairs with the registration in onViewCreated and runs before the base class tears the
        // view down.
        MusicListPlayer.getInstance().playingListeners.unregister(this)
        super.onDestroyView()
    }

    override fun refresh() {
        // Refreshable entry point; it reloads through the same view model that setupViews bound.
        listViewModel.reload()
    }

    /**
     * The list lives in the refresh target inside the root SwipeRefreshLayout, and
     * SwipeRefreshPresenter drives pull-to-refresh on that root.
     */
    class DraftsListControlView constructor(private val pageRootView: SwipeRefreshLayout) : PlayableFeedsListControlView(pageRootView.findViewById<AppTipsRecyclerViewContainer>(R.id.ptr_refreshTargetView),
            SwipeRefreshPresenter(pageRootView)) {

        init {

            // The spacing decoration and layout manager are added only while no layout manager is
            // set, so a RecyclerView that already has one does not get a second decoration.
            if (this.recyclerView.layoutManager == null) {
                this.recyclerView.addItemDecoration(SpacingItemDecoration(pageRootView.getResources().getDimensionPixelSize(R.dimen.common_divider_height)))

                val manager = SafeLinearLayoutManager(pageRootView.context, RecyclerView.VERTICAL, false)
                this.recyclerView.layoutManager = manager
            }
            // Item animations are turned off; row taps start a bounds transition on the
            // RecyclerView instead.
            this.recyclerView.setItemAnimator(null)
        }

        override fun createListItemView(vg: ViewGroup, itemViewType: Int): BaseControlView<*, *> {
            // Rows whose view type equals mediaHash get a DraftItemControlView, and every other
            // type falls back to the base list's views.
            if (itemViewType == mediaHash) {
                return DraftItemControlView(vg)
            }
            return super.createListItemView(vg, itemViewType)
        }

        override fun createRootView(): View {
            // Reuses the existing page root instead of inflating a new one.
            return pageRootView
        }

        override fun onBindViewModel(vm: PlayableFeedsListControlViewModel) {
            super.onBindViewModel(vm)
            // Asks for the first page as soon as a view model is bound. The mapper reports no
            // further pages, so this single page holds the whole list.
            vm.requestPage()
            RxSubscribers.subscribe(RxBus.toObservable(DraftListChangedEvent::class.java)
                    .compose(rxLifecycleProvider.bindToLifecycle()), Consumer<DraftListChangedEvent> {
                        // Posting an empty list clears the rows before the reload, so removed
                        // drafts are not shown while the local media loads again.
                        viewModel?.dataSource?.postValue(ArrayList())
                        viewModel?.reload()
                    })
        }

        override fun onItemBound(itemCV: MixListItemCV, itemVM: MixListItemCVM, position: Int) {
            super.onItemBound(itemCV, itemVM, position)
            if (itemVM.itemViewModel is DraftItemControlViewModel) {
                val draftVM = itemVM
                        .itemViewModel as DraftItemControlViewModel
                // A row is checked when the player's current item wraps a LocalMedia equal to this
                // row's. A missing current item, or one that is not LocalMedia, leaves the bound
                // row unchecked.
                val currentItem = MusicListPlayer.getInstance().currentPlayable
                val currentMedia = if(currentItem != null
                            && currentItem.realItem != null
                            && currentItem.realItem is LocalMedia
                            )
                        currentItem.realItem as LocalMedia
                    else
                        null
                draftVM.checkedState.value = (currentMedia == draftVM.item.realItem as LocalMedia)
                itemCV.rootView.setOnClickListener({
                    if (viewModel != null) {
                        //记录kanas
                        val bundle = BundleUtils.toBundle(
                                draftVM.item.realItem
                        )

                        // The bounds transition starts before any state changes so that the row
                        // resize animates. Layout is requested again when the transition ends or
                        // is cancelled.
                        beginChangeBoundTransition(recyclerView)
                                .addListener(object : TransitionListenerAdapter() {
                                    override fun onTransitionCancel(transition: Transition) {
                                        recyclerView.requestLayout()
                                    }

                                    override fun onTransitionEnd(transition: Transition) {
                                        recyclerView.requestLayout()
                                    }
                                })
                        val index = draftVM.item
                        val vm = viewModel as DraftsListViewModel
                        // Tapping an unchecked row unchecks the row at the stored selected index,
                        // then checks and plays this one and stores its index. For example, with
                        // selected index 2, tapping row 5 unchecks row 2, checks row 5 and sets
                        // the selected index to 5.
                        if (!draftVM.checkedState.value!!) {
                            //点击前先把前一个变成false,比如切换播放
                            if (vm.getSelectedIndex() >= 0) {
                                val preVM = viewModel!!.getChildAt(vm.getSelectedIndex()) as MixListItemCVM?

                                if (preVM != null) {
                                    if (preVM.itemViewModel is DraftItemControlViewModel) {
                                        preVM.itemViewModel.checkedState.setValue(false)
                                    }
                                }
                            }
                            draftVM.checkedState.setValue(true)
                            draftVM.playerViewModel.play()
                            // The index is found by looking up the item, not taken from the
                            // bind-time position.
                            vm.setSelectedIndex(viewModel!!.indexOfItem(index))
                            KanasLogger.log("CARD_PLAY_v2", bundle)
                        } else {
                            // Tapping the row that is already checked toggles between play and
                            // pause. If playing has no value yet, the tap does nothing.
                            if (draftVM.playerViewModel.playing.value != null) {
                                if (!draftVM.playerViewModel.playing.value!!) {
                                    draftVM.playerViewModel.play()
                                    KanasLogger.log("CARD_PLAY_v2", bundle)
                                } else {
                                    draftVM.playerViewModel.pause2()
                                    KanasLogger.log("CARD_PAUSE_v2", bundle)
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    class DraftsListViewModel : PlayableFeedsListControlViewModel() {
        /**
         * -1 means no row is selected. Row taps and the player listener set it, and a reload does
         * not reset it.
         */
        private var selectedIndex = -1

        fun getSelectedIndex(): Int {
            return selectedIndex
        }

        fun setSelectedIndex(selectedIndex: Int) {
            this.selectedIndex = selectedIndex
        }

        /**
         * Loads the local media, maps the list to a cursor response, passes it through
         * RxCombiner.delayed with 500 and delivers the result on the main thread.
         */
        override fun createRequest(): Observable<out CursorResponse<Any>> {
            val cachePage =
                    RingtoneDownloadManager.loadLocalMedia()
            return RxCombiner.delayed(cachePage.map(DraftsCursorMapper), 500)
                    .observeOn(AndroidSchedulers.mainThread())
        }

        //生成用于controlview使用的itemviewmodel
        override fun createViewModel(dataItem: Any, itemViewType: Int): BaseViewModel {
            // Only mediaHash items become DraftItemControlViewModel, each wrapping the playable
            // local item and this list.
            if (itemViewType == mediaHash) {
                return DraftItemControlViewModel(CastUtils.cast<PlayableItem<LocalMedia>>(dataItem), this)
            }
            return super.createViewModel(dataItem, itemViewType)
        }

        /**
         * Casts the loaded list to playable local media items without checking the elements; an
         * element of another type fails only when it is used.
         */
        internal object DraftsCursorMapper : Function<List<*>, CursorResponse<Any>> {
            @Throws(Exception::class)
            override fun apply(t: List<*>): CursorResponse<Any> {
                return toCursorResponse(t as List<PlayableItem<LocalMedia>>)
            }

            private fun toCursorResponse(list: List<PlayableItem<LocalMedia>>): CursorResponse<Any> {
                return object : CursorResponse<Any> {
                    override fun getItems(): List<PlayableItem<LocalMedia>> {
                        return list
                    }

                    /**
                     * A fixed cursor paired with hasMore false, so paging stops after this one
                     * page.
                     */
                    override fun getCursor(): String {
                        return "no_more"
                    }

                    override fun hasMore(): Boolean {
                        return false
                    }
                }
            }
        }
    }
}
