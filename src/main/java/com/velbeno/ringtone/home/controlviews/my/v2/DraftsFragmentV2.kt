package com.velbeno.ringtone.home.controlviews.my.v2

import android.os.Bundle
import android.support.transition.Transition
import android.support.transition.TransitionListenerAdapter
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.component.music.ItemChangeNotifier
import com.kwai.app.component.music.MusicPlayerHolder
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.MixListItemCV
import com.kwai.app.controlviews.v2.MixListItemCVM
import com.kwai.common.rx.utils.BundleUtils
import com.kwai.common.rx.utils.CastUtils
import com.kwai.common.rx.utils.RxBus
import com.kwai.common.rx.utils.RxCombiner
import com.kwai.common.rx.utils.RxSubscribers
import com.kwai.kt.extensions.TransitionExtensions
import com.kwai.kt.extensions.ViewModelExtensions
import com.kwai.log.biz.PageLogger
import com.kwai.log.biz.kanas.KanasLogger
import com.kwai.retrofit.response.CursorResponse
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.gifshow.fragment.common.EmbedListFragment
import com.velbeno.gifshow.rxbus.event.DraftListChangedEvent
import com.velbeno.media.LocalMedia
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.download.RingtoneDownloadManager
import com.velbeno.ringtone.home.controlviews.feeds.mediaHash
import com.velbeno.ringtone.home.controlviews.feeds.FeedsListControlView
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlViewModel
import com.velbeno.ringtone.profile.controlviews.DraftItemControlView
import com.velbeno.ringtone.profile.controlviews.DraftItemControlViewModel
import com.velbeno.ringtone.recyclerfragment.ListSpacingDecoration as SpacingItemDecoration
import com.velbeno.ringtone.refresh.SwipeRefreshController
import com.velbeno.ringtone.util.Refreshable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.ArrayList

open class DraftsFragmentV2 : EmbedListFragment(), Refreshable {

    init {
        PageLogger.logPage(this, "LOCAL_RINGTONE_V2")
    }

    private val listViewModel = DraftsListViewModel()
    override fun setupViews() {
        if (ViewModelExtensions.binder(this).canBind()) {
            ViewModelExtensions.binder(this).bind(DraftsListControlView(rootView as SwipeRefreshLayout), listViewModel)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MusicPlayerHolder.getPlayer().getItemChangeNotifier().register(this, object: ItemChangeNotifier.OnItemChangedListener {
            override fun onItemChanged(preItem: PlayableItem<out Any>?, currentItem: PlayableItem<out Any>?) {

                val preIndex = listViewModel.indexOf(preItem!!)
                if (preIndex >= 0) {
                    val preVM = listViewModel.getChild(preIndex) as MixListItemCVM?
                    if (preVM != null) {
                        (preVM.getItemViewModel() as DraftItemControlViewModel).getSelectedState().value = false
                    }
                }
                //播放横条定位
                val currentIndex = listViewModel.indexOf(currentItem!!)
                if (currentIndex >= 0) {
                    val currentVM = listViewModel.getChild(currentIndex) as MixListItemCVM?
                    if (currentVM != null) {
                        val currentItemViewModel = currentVM.getItemViewModel() as DraftItemControlViewModel
                        currentItemViewModel.getSelectedState().value = true


                        listViewModel.setSelectedIndex(currentIndex)
                    }
                }
            }

        })
    }

    override fun onDestroyView() {
        MusicPlayerHolder.getPlayer().getItemChangeNotifier().unregister(this)
        super.onDestroyView()
    }

    override fun refresh() {
        listViewModel.refresh()
    }

    class DraftsListControlView constructor(private val pageRootView: SwipeRefreshLayout) : FeedsListControlView(pageRootView.findViewById<AppTipsRecyclerViewContainer>(R.id.ptr_refreshTargetView),
            SwipeRefreshController(pageRootView)) {

        init {

            if (this.getRecyclerView().getLayoutManager() == null) {
                this.getRecyclerView().addItemDecoration(SpacingItemDecoration(pageRootView.getResources().getDimensionPixelSize(R.dimen.common_divider_height)))

                val manager = SafeLinearLayoutManager(pageRootView.context, RecyclerView.VERTICAL, false)
                this.getRecyclerView().layoutManager = manager
            }
            this.getRecyclerView().setItemAnimator(null)
        }

        override fun createItemControlView(vg: ViewGroup, itemViewType: Int): ControlView<*, *> {
            if (itemViewType == mediaHash) {
                return DraftItemControlView(vg)
            }
            return super.createItemControlView(vg, itemViewType)
        }

        override fun getRootView(): View {
            return pageRootView
        }

        override fun onBindViewModel(vm: PlayableFeedsListControlViewModel) {
            super.onBindViewModel(vm)
            vm.load()
            RxSubscribers.subscribe(RxBus.toObservable(DraftListChangedEvent::class.java)
                    .compose(rxLifecycle().transformer()), Consumer<DraftListChangedEvent> {
                        (getViewModel() as PlayableFeedsListControlViewModel?)?.getListData()?.postValue(ArrayList())
                        (getViewModel() as PlayableFeedsListControlViewModel?)?.refresh()
                    })
        }

        override fun onBindItem(itemCV: MixListItemCV, itemVM: MixListItemCVM, position: Int) {
            super.onBindItem(itemCV, itemVM, position)
            if (itemVM.getItemViewModel() is DraftItemControlViewModel) {
                val draftVM = itemVM
                        .getItemViewModel() as DraftItemControlViewModel
                val currentItem = MusicPlayerHolder.getPlayer().getCurrentItem()
                val currentMedia = if(currentItem != null
                            && currentItem.realItem != null
                            && currentItem.realItem is LocalMedia
                            )
                        currentItem.realItem as LocalMedia
                    else
                        null
                draftVM.getSelectedState().value = (currentMedia == draftVM.item.realItem as LocalMedia)
                itemCV.getItemView().setOnClickListener({
                    if (getViewModel() != null) {
                        //记录kanas
                        val bundle = BundleUtils.toBundle(
                                draftVM.item.realItem
                        )

                        TransitionExtensions.beginDelayedTransition(this, getRecyclerView())
                                .addListener(object : TransitionListenerAdapter() {
                                    override fun onTransitionCancel(transition: Transition) {
                                        getRecyclerView().requestLayout()
                                    }

                                    override fun onTransitionEnd(transition: Transition) {
                                        getRecyclerView().requestLayout()
                                    }
                                })
                        val index = draftVM.item
                        val vm = getViewModel() as DraftsListViewModel
                        if (!draftVM.getSelectedState().value!!) {
                            //点击前先把前一个变成false,比如切换播放
                            if (vm.getSelectedIndex() >= 0) {
                                val preVM = (getViewModel()!! as PlayableFeedsListControlViewModel).getChild(vm.getSelectedIndex()) as MixListItemCVM?

                                if (preVM != null) {
                                    if (preVM.getItemViewModel() is DraftItemControlViewModel) {
                                        (preVM.getItemViewModel() as DraftItemControlViewModel).getSelectedState().setValue(false)
                                    }
                                }
                            }
                            draftVM.getSelectedState().setValue(true)
                            draftVM.getPlayController().play()
                            vm.setSelectedIndex((getViewModel()!! as PlayableFeedsListControlViewModel).indexOf(index))
                            KanasLogger.log("CARD_PLAY_v2", bundle)
                        } else {
                            if (draftVM.getPlayController().getPlayingState().value != null) {
                                if (!draftVM.getPlayController().getPlayingState().value!!) {
                                    draftVM.getPlayController().play()
                                    KanasLogger.log("CARD_PLAY_v2", bundle)
                                } else {
                                    draftVM.getPlayController().pause()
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
        private var selectedIndex = -1

        fun getSelectedIndex(): Int {
            return selectedIndex
        }

        fun setSelectedIndex(selectedIndex: Int) {
            this.selectedIndex = selectedIndex
        }

        override fun createRequest(): Observable<out CursorResponse<Any>> {
            val cachePage =
                    RingtoneDownloadManager.getInstance().getDownloadedItems()
            return RxCombiner.delayed(cachePage.map(DraftsCursorMapper), 500)
                    .observeOn(AndroidSchedulers.mainThread())
        }

        //生成用于controlview使用的itemviewmodel
        override fun createItemViewModel(dataItem: Any, itemViewType: Int): BaseViewModel {
            if (itemViewType == mediaHash) {
                return DraftItemControlViewModel(CastUtils.cast<PlayableItem<LocalMedia>>(dataItem), this)
            }
            return super.createItemViewModel(dataItem, itemViewType)
        }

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
