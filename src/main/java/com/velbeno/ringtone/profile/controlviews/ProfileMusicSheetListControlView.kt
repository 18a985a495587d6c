/*
 * Shows a profile's music sheets in a two-column grid, for either the created list or the
 * favourite list. The concrete model type chooses which RxBus events are followed and how clicks
 * and item shows are logged. Each event subscriber edits the bound items list in place, calls
 * refresh, and for adds and removals posts a follow-up object on RxBus. Subscriptions are tied to
 * the view lifecycle through rxProvider, and their errors go to ErrorToastConsumer.
 */
package com.velbeno.ringtone.profile.controlviews

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.common.utils.DisposableUtils
import com.kwai.app.common.utils.RxBus
import com.kwai.app.ringtone.controlviews.common.ListControlView
import com.kwai.app.ringtone.controlviews.common.ListControlViewModel
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.ringtone.controlviews.common.PageListControlViewModel
import com.kwai.bizlog.BizLog
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.gifshow.rxbus.event.AddFavoriteMusicSheetEvent
import com.velbeno.gifshow.rxbus.event.AddMusicSheetEvent
import com.velbeno.gifshow.rxbus.event.DeleteMusicSheetEvent
import com.velbeno.ringtone.musicsheet.MusicSheetItemControlViewModel
import com.velbeno.ringtone.musicsheet.MusicSheetItemPresenter
import com.velbeno.ringtone.musicsheet.MusicSheetStatistics
import com.velbeno.gifshow.rxbus.event.RemoveFavoriteMusicSheetEvent
import com.velbeno.gifshow.rxbus.event.UpdateMusicSheetEvent
import com.velbeno.ringtone.profile.util.ProfileStub
import com.velbeno.ringtone.profile.util.ProfileUtils
import com.velbeno.ringtone.recyclerfragment.GridSpacingDecoration
import com.velbeno.utility.DisplayUtils
import io.reactivex.functions.Consumer

class ProfileMusicSheetListControlView(recyclerView: RecyclerView) : ListControlView<MusicSheet, PageListControlViewModel<MusicSheet>>(recyclerView) {

    /**
     * The two checks are independent. A model of neither type gets no subscriptions, and the
     * created list never hears favourite events.
     */
    override fun onModelBound(viewModel: PageListControlViewModel<MusicSheet>) {
        val vm = viewModel as PageListControlViewModel<*>
        super.onModelBound(viewModel)
        if (vm is CreatedMusicSheetListViewModel) {
            // bindToLifecycle ends each subscription with the lifecycle; DisposableUtils.keep
            // holds the resulting Disposable.
            DisposableUtils.keep(RxBus.toObservable(AddMusicSheetEvent::class.java).compose(rxProvider.bindToLifecycle()).subscribe(CreatedAddSubscriber(this), ErrorToastConsumer(null)))
            DisposableUtils.keep(RxBus.toObservable(DeleteMusicSheetEvent::class.java).compose(rxProvider.bindToLifecycle()).subscribe(CreatedDeleteSubscriber(this), ErrorToastConsumer(null)))
            DisposableUtils.keep(RxBus.toObservable(UpdateMusicSheetEvent::class.java).compose(rxProvider.bindToLifecycle()).subscribe(CreatedUpdateSubscriber(this), ErrorToastConsumer(null)))
        }
        if (vm is FavMusicSheetListViewModel) {
            DisposableUtils.keep(RxBus.toObservable(AddFavoriteMusicSheetEvent::class.java).compose(rxProvider.bindToLifecycle()).subscribe(FavoriteAddSubscriber(this), ErrorToastConsumer(null)))
            DisposableUtils.keep(RxBus.toObservable(RemoveFavoriteMusicSheetEvent::class.java).compose(rxProvider.bindToLifecycle()).subscribe(FavoriteRemoveSubscriber(this), ErrorToastConsumer(null)))
        }
    }

   override fun createItemView(parent: ViewGroup, viewType: Int): ViewPresenter<out ListItemViewModel<MusicSheet>, out View> {
        return object : MusicSheetItemPresenter(parent) {
            override fun onMusicSheetClick(musicSheet: MusicSheet) {
                val statisticsBundle = Bundle()
                // A created model logs ms_type "create". Every other model, not only the favourite
                // one, falls into the else branch and logs "favorite".
                if (this@ProfileMusicSheetListControlView.model is CreatedMusicSheetListViewModel) {
                    BizLog.logEventWithParams("MS_ITEM_CLICK",
                            MusicSheetStatistics.fillBundle(musicSheet, statisticsBundle).apply {
                                putString("ms_type", "create")
                            })
                } else {
                    BizLog.logEventWithParams("MS_ITEM_CLICK",
                            MusicSheetStatistics.fillBundle(musicSheet, statisticsBundle).apply {
                                putString("ms_type", "favorite")
                            })
                }
                // Runs for every click, whichever branch logged the click.
                MusicSheetStatistics.reportPlay(musicSheet)
            }
        }
    }
    override fun createItemViewModel(parent: ViewGroup, viewType: Int): ListItemViewModel<MusicSheet> {
        return ListItemViewModel()
    }

    /**
     * Logs an item show on every bindItem call. item.value!! and position.value!! throw if either
     * is unset.
     */
    override fun bindItem(itemCV: ViewPresenter<out ListItemViewModel<MusicSheet>, out View>, itemVM: ListItemViewModel<MusicSheet>) {
       super.bindItem(itemCV, itemVM)
        if (model is CreatedMusicSheetListViewModel) {
            (model as? CreatedMusicSheetListViewModel)?.apply {
                // CreatedMusicSheetListViewModel.allMusicSheet is bound like any other entry, but
                // its show is never logged.
                if (itemVM.item.value!! != CreatedMusicSheetListViewModel.allMusicSheet) {
                    MusicSheetStatistics.logItemShow(itemVM.item.value!!,
                            llsid,
                            itemVM.position.value!!,
                            Bundle().apply {
                                putString("user_id", profile?.userId)
                                putString("ms_type", "create")
                            })
                }
            }
        } else {
            (model as? FavMusicSheetListViewModel)?.apply {
                MusicSheetStatistics.logItemShow(itemVM.item.value!!, llsid,
                        itemVM.position.value!!,
                        Bundle().apply {
                            putString("user_id", profile?.userId)
                            putString("ms_type", "favorite")
                        })
            }
        }
    }

    init {
        // The grid has two columns. The 8dp spacing is used for both gaps, and the same value pads
        // the left and right edges so the outer margins match the inner gaps.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
        val decorationSize = DisplayUtils.dpToPx(recyclerView.context, 8f)
        recyclerView.addItemDecoration(GridSpacingDecoration(decorationSize, decorationSize, 2))
        recyclerView.isFocusable = false
        recyclerView.setPadding(decorationSize, 0, decorationSize, 0)
    }

    /**
     * Casts the event and inserts its sheet at index 0, so a newly favourited sheet shows first.
     * For example, [A, B] becomes [N, A, B].
     */
    private class FavoriteAddSubscriber(private val owner: ProfileMusicSheetListControlView) : Consumer<Any> {
        override fun accept(any: Any) {
            val event = any as AddFavoriteMusicSheetEvent
            (owner.model as? ListControlViewModel<*>)?.items?.let {
                (it.value as MutableList<MusicSheet>).add(0, event.musicSheet)
                it.refresh()
                RxBus.post(ProfileUtils())
            }
        }
    }
    /**
     * remove drops only the first equal sheet. If the sheet is absent, the list is unchanged, but
     * refresh and the ProfileStub post still run.
     */
    private class FavoriteRemoveSubscriber(private val owner: ProfileMusicSheetListControlView) : Consumer<Any> {
        override fun accept(any: Any) {
            val event = any as RemoveFavoriteMusicSheetEvent
            (owner.model as? ListControlViewModel<*>)?.items?.let {
                (it.value as MutableList<MusicSheet>).remove(event.musicSheet)
                it.refresh()
                RxBus.post(ProfileStub())
            }
        }
    }

    /**
     * Inserts at index 1, leaving the first entry in place. For example, [X, A] becomes [X, N, A].
     * On an empty list, add(1, …) throws IndexOutOfBoundsException.
     */
    private class CreatedAddSubscriber(private val owner: ProfileMusicSheetListControlView) : Consumer<Any> {
        override fun accept(any: Any) {
            val event = any as AddMusicSheetEvent
            (owner.model as? ListControlViewModel<*>)?.items?.let {
                (it.value as MutableList<MusicSheet>).add(1, event.musicSheet)
                it.refresh()
                RxBus.post(ProfileUtils())
            }
        }
    }

    /**
     * Works like FavoriteRemoveSubscriber, but for the created list.
     */
    private class CreatedDeleteSubscriber(private val owner: ProfileMusicSheetListControlView) : Consumer<Any> {
        override fun accept(any: Any) {
            val event = any as DeleteMusicSheetEvent
            (owner.model as? ListControlViewModel<*>)?.items?.let {
                (it.value as MutableList<MusicSheet>).remove(event.musicSheet)
                it.refresh()
                RxBus.post(ProfileStub())
            }
        }
    }

    /**
     * Ignores the event's content and only refreshes items, so the list shows whatever state its
     * entries already hold.
     */
    private class CreatedUpdateSubscriber(private val owner: ProfileMusicSheetListControlView) : Consumer<Any> {
        override fun accept(any: Any) {
            (owner.model as? ListControlViewModel<*>)?.items?.apply {
                refresh()
            }
        }
    }

}
