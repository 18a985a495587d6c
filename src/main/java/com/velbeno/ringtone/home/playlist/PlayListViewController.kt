/*
 * Drives the play-list RecyclerView inside a tips container and keeps it pointed at whatever the
 * shared player is playing. bindViewModel adds three hooks: a player item-change listener that
 * scrolls to the new current item, a global-layout listener that scrolls to the current item on
 * each layout pass, and a lifecycle-bound event-bus subscription that drops deleted ringtones from
 * the data source. unbind removes the player listener, which is keyed by this controller.
 */
package com.velbeno.ringtone.home.playlist

import android.arch.lifecycle.Observer
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.MusicPlayerCallbacks
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.PageListControlView
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.common.rx.utils.ViewUtils
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.gifshow.rxbus.event.RingtoneOpEvent
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.utility.Log
import io.reactivex.functions.Consumer

class PlayListViewController(private val container: AppTipsRecyclerViewContainer) : PageListControlView<PlayableItem<*>, PlayListItemControlViewModel, PlayListItemHolder, PlayListControlViewModel>() {
    init {
        // This works in init because recyclerView reads the container passed to the constructor,
        // which is already assigned at this point.
        recyclerView.layoutManager = SafeLinearLayoutManager(recyclerView.context,
                RecyclerView.VERTICAL, false)
        recyclerView.isFocusable = false
    }

    override val recyclerView: RecyclerView
        get() = container.recyclerView

    fun updateEmptyView(): AppTipsRecyclerViewContainer? {
        return container
    }

    override fun createRootView(): View {
        return container
    }

    fun createViewHolder(parent: ViewGroup, viewType: Int): PlayListItemHolder {
        Log.d(javaClass.simpleName, "onCreateViewHolder create:" + viewType)
        return PlayListItemHolder(parent)
    }

    override fun createControlView(parent: ViewGroup, viewType: Int): PlayListItemHolder {
        return createViewHolder(parent, viewType)
    }

    /**
     * The same container serves as both the root view and the tips container.
     */
    override fun createTipsContainer(): TipsRecyclerViewContainer? {
        return updateEmptyView()
    }

    override fun bindViewModel(vm: PlayListControlViewModel) {
        super.bindViewModel(vm)

        MusicListPlayer.getInstance().getPlayingListeners().addListener(this,
                object : MusicPlayerCallbacks.PlayableItemChangeListener {
                    override fun onItemChanged(previous: PlayableItem<*>?, current: PlayableItem<*>?) {
                        var vm = viewModel ?: return
                        // Nothing to scroll to when the player reports a change to no item.
                        val index = vm.indexOf2(current ?: return)
                        if (index >= 0) {
                            vm = viewModel!!
                            // loadingState must hold a value here or the assertion throws; when
                            // that value is true, the scroll is deferred.
                            val doingAnimation = vm.loadingState.value!!
                            if (doingAnimation) {
                                vm = viewModel!!
                                // Scroll only once the running animation reports a change
                                val loadingState = vm.loadingState
                                // One-shot observer: the first value that differs from the
                                // captured one (for example, true followed by false) removes the
                                // observer and scrolls to the index captured when the item
                                // changed.
                                loadingState.observe(lifecycleOwner, object : Observer<Boolean?> {
                                    override fun onChanged(t: Boolean?) {
                                        if (t == doingAnimation) return
                                        loadingState.removeObserver(this)
                                        recyclerView.scrollToPosition(index)
                                    }
                                })
                            } else {
                                recyclerView.scrollToPosition(index)
                            }
                        }
                    }
                })
        ViewUtils.addOnGlobalLayoutListener(recyclerView, object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Fires on every layout pass, not just once, so each relayout snaps the list back
                // to the player's current item; nothing happens before a view model is bound or
                // when no item is current.
                val vm = viewModel ?: return
                val item = MusicListPlayer.getInstance().getCurrentItem()
                if (item != null) {
                    val index = vm.indexOf2(item)
                    recyclerView.scrollToPosition(index)
                }
            }
        })

        fun onRingtoneOpEvent(event: RingtoneOpEvent) {
            when (event.ringtoneOp) {
                RingtoneOp.DELETE_POST ->{

                    // Works on a mutable copy of the current list and removes every entry whose
                    // ringtone feed id matches the id of the deleted feed.
                    val items = viewModel?.dataSource?.value?.toMutableList()

                    val itemIterator = items?.iterator()


                    while(itemIterator != null && itemIterator.hasNext()) {
                        val item = itemIterator.next()
                        val real = (item.realItem)
                        val feed = real as? RingtoneFeed
                        if(feed?.id == event.ringtoneFeed.id) {
                            itemIterator.remove()

                        }


                    }

                    // Assigning the copy back publishes the filtered list; when the data source
                    // has no value, the function returns without writing anything.
                    viewModel?.dataSource?.value = items ?: return


                }
                else -> {}
            }
        }
        // Bound to the owner's lifecycle, so this subscription needs no manual disposal in unbind.
        RxRequests.subscribe(RxEventBus.RxBusHolder.observe(RingtoneOpEvent::class.java)
                .compose(ownerRxLifecycleProvider.bindToLifecycle()),
                Consumer { event: RingtoneOpEvent ->
                    onRingtoneOpEvent(event)
                })


    }

    override fun unbind() {
        super.unbind()
        MusicListPlayer.getInstance().getPlayingListeners().removeListener(this)
    }
}
