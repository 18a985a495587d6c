/*
 * Shows the playlist as a vertical RecyclerView, keeps it scrolled to the item the music player is
 * playing, and drops a ringtone from the list when a delete event arrives. All three public bind
 * overloads lead to the private bindViewModel, which registers a player item listener, a one-time
 * layout listener and an event-bus subscription. The only state shared across callbacks is
 * pendingScrollObserver, which holds one deferred scroll at a time. unbind removes the player
 * listener that the bind step registered with this view as its key.
 */
package com.velbeno.ringtone.home.playlist

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.kwai.app.component.music.ItemObservable
import com.kwai.app.component.music.MusicPlayerManager
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.kwai.app.controlviews.v2.PageListControlView
import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.app.common.utils.EventBus
import com.kwai.common.rx.utils.addOnGlobalLayoutOnce
import com.kwai.common.rx.utils.subscribeOrLog
import com.kwai.component.list.adapter.BaseListAdapter
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.gifshow.rxbus.event.RingtoneOpEvent
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.utility.Log
import io.reactivex.functions.Consumer

class PlayListControlView(private val container: AppTipsRecyclerViewContainer) : PageListControlView() {


    /**
     * Holds at most one loading-state observer still waiting to scroll, so a later item change can
     * remove it and only the newest index gets scrolled to.
     */
    private var pendingScrollObserver: Observer<Boolean>? = null

    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.isFocusable = false
    }

    /**
     * Every view type gets the same holder; viewType is only logged.
     */
    override fun createChildControlView(parent: ViewGroup, viewType: Int): BaseControlView {
        Log.debug(BaseListAdapter.TAG, "onCreateViewHolder create:$viewType")
        return PlayListItemViewHolder(parent)
    }

    /**
     * Each public overload casts to PlayListControlViewModel before delegating, so a null model or
     * one of another type makes the cast throw.
     */
    override fun bindViewModel(viewModel: ListControlViewModel2?) {
        bindViewModel(viewModel as PlayListControlViewModel)
    }

    override fun bindViewModel(viewModel: PageListControlViewModel2?) {
        bindViewModel(viewModel as PlayListControlViewModel)
    }

    override fun bindViewModel(viewModel: BaseViewModel?) {
        bindViewModel(viewModel as PlayListControlViewModel)
    }

    /**
     * The recycler view, tips container and root view all come from the single container passed to
     * the constructor.
     */
    override fun getRecyclerView(): RecyclerView {
        return container.recyclerView
    }

    override fun createTipsContainer(): AppTipsRecyclerViewContainer? {
        return container
    }

    override fun createView(): View? {
        return container
    }

    private fun bindViewModel(viewModel: PlayListControlViewModel) {
        // The listeners below read this.viewModel when they fire, not the parameter, so they
        // follow whichever model is bound at that moment.
        super.bindViewModel(viewModel)
        // Registered with this view as its key, which is the key unbind uses to remove it.
        MusicPlayerManager.instance.currentItemObservable.observe(this, object : ItemObservable.OnItemChangedListener {
            override fun onChanged(old: PlayableItem<*>?, new: PlayableItem<*>?) {
                val viewModel = this@PlayListControlView.viewModel as? PlayListControlViewModel ?: return
                // Nothing to scroll to if the current item changes to null.
                val index = viewModel.indexOf2(new ?: return)
                // A negative index means the new item is not in this list, so nothing scrolls.
                if (index >= 0) {
                    // Scroll only once the list state has settled
                    if (viewModel.loadingState.value!!) {
                        // The index is captured now; the observer scrolls once loading ends,
                        // then removes itself. An earlier pending observer is replaced.
                        pendingScrollObserver?.let { viewModel.loadingState.removeObserver(it) }
                        val observer = object : Observer<Boolean> {
                            override fun onChanged(loading: Boolean?) {
                                // A true value is ignored; any other value ends the wait. For
                                // example, if the observer is registered while loading is true and
                                // loading later turns false, it removes itself, clears the field
                                // and scrolls to the captured index, say 5.
                                if (loading == true) return
                                viewModel.loadingState.removeObserver(this)
                                pendingScrollObserver = null
                                this@PlayListControlView.recyclerView.scrollToPosition(index)
                            }
                        }
                        pendingScrollObserver = observer
                        viewModel.loadingState.observe(lifecycleOwner, observer)
                    } else {
                        recyclerView.scrollToPosition(index)
                    }
                }

            }
        })
        // Runs once on the first layout pass so that opening the list shows the item that is
        // already playing, even if no item change has happened since.
        recyclerView.addOnGlobalLayoutOnce(ViewTreeObserver.OnGlobalLayoutListener {
            val vm = this.viewModel as? PlayListControlViewModel ?: return@OnGlobalLayoutListener
            val item = MusicPlayerManager.instance.currentItem ?: return@OnGlobalLayoutListener
            val index = vm.indexOf2(item)
            recyclerView.scrollToPosition(index)
        })

        // bindToLifecycle ends this subscription together with the view's lifecycle.
        EventBus.observe(RingtoneOpEvent::class.java)
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribeOrLog(Consumer<RingtoneOpEvent> {
                    when (it.op) {
                        RingtoneOp.DELETE_POST -> {
                            // Drop the deleted ringtone from the shown list
                            val dataSource = this.viewModel?.dataSource
                            // The list is edited in place as a MutableList, so removals change the
                            // same object that dataSource holds.
                            val dataList = dataSource?.value as MutableList<PlayableItem<*>>?
                            val iterator = dataList?.iterator()

                            // The loop keeps going after a match, so every entry whose feed id
                            // equals the event's id is removed, not just the first.
                            while (iterator != null && iterator.hasNext()) {
                                val item = iterator.next().realItem
                                val feed = if (item is RingtoneFeed) item else null
                                if (feed?.id == it.feed.id) {
                                    iterator.remove()
                                }
                            }

                            // Assigning the edited list back to dataSource.value is what publishes
                            // the removal to its observers.
                            this.viewModel?.dataSource?.value = dataList!!
                        }
                    }
                })
    }

    /**
     * Removes the player listener registered in bindViewModel, after the base class has run its
     * own unbind.
     */
    override fun unbind() {
        super.unbind()
        MusicPlayerManager.instance.currentItemObservable.removeObserver(this)
    }


}
