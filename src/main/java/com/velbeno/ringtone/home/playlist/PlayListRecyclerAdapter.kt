/*
 * Shows the playback list in a vertical RecyclerView and keeps it scrolled to whichever item the
 * shared music player holds as current. bindListeners wires three sources: changes of the player's
 * current item, every global layout pass of the list, and delete-post events from the RxBus.
 * positionFinder maps a playable to its index for each scroll. unbindListeners removes the player
 * observer after the base class unbinds.
 */
package com.velbeno.ringtone.home.playlist

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.kwai.app.common.utils.RxUtils2
import com.kwai.app.common.utils.ViewUtils
import com.kwai.app.component.music.MusicPlayerHolder
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.listener.PlayableChangeListener
import com.kwai.app.ringtone.controlviews.common.ListControlAdapter
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.view.recycler.adapter.RecyclerListAdapter
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.gifshow.rxbus.RxBus
import com.velbeno.gifshow.rxbus.event.RingtoneFeedOpEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.mvvm.BasePresenter
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.utility.Log
import io.reactivex.functions.Consumer

class PlayListRecyclerAdapter(rootView: AppTipsRecyclerViewContainer) :
        ListControlAdapter<PlayableItem<*>>(rootView) {

    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.isFocusable = false
    }

    override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): BasePresenter<out ListItemViewModel<PlayableItem<*>>, out View> {
        Log.d(RecyclerListAdapter.TAG, "onCreateViewHolder create:$viewType")
        // viewType is only logged, so every row gets the same holder type.
        return PlayListItemViewHolder(parent)
    }

    override fun createItemViewModel(
            parent: ViewGroup,
            viewType: Int
    ): ListItemViewModel<PlayableItem<*>> {
        // viewType is ignored here too, so every row gets the same view model type.
        return PlayListItemControlViewModel()
    }

    override fun bindListeners() {
        super.bindListeners()
        MusicPlayerHolder.instance.currentItemValue.observe(this, object : PlayableChangeListener {
            override fun onChanged(oldItem: PlayableItem<*>?, newItem: PlayableItem<*>?) {
                // If the adapter has no view model yet, the change is dropped and the list does
                // not scroll.
                val viewModel = viewModel()
                if (viewModel != null) {
                    val positionFinder = positionFinder
                    val position = positionFinder.indexOf(newItem)
                    // An index below zero means the new item is not in this list, so the list
                    // stays where it is.
                    if (position >= 0) {
                        // While the list is animating, the scroll waits until isAnimating turns
                        // false, then goes to the item that is current at that time.
                        if (viewModel.isAnimating.value!!) {
                            // This observer removes itself on the first false value, so it scrolls
                            // only once.
                            viewModel.isAnimating.observe(lifecycleOwner(), object : Observer<Boolean> {
                                override fun onChanged(animating: Boolean?) {
                                    if (animating == true) return
                                    viewModel.isAnimating.removeObserver(this)
                                    val current = positionFinder.indexOf(MusicPlayerHolder.instance.currentItem())
                                    if (current >= 0) {
                                        recyclerView.scrollToPosition(current)
                                    }
                                }
                            })
                        } else {
                            recyclerView.scrollToPosition(position)
                        }
                    }
                }

            }
        })
        ViewUtils.addOnGlobalLayoutListener(recyclerView, object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val currentItem = MusicPlayerHolder.instance.currentItem()
                val positionFinder = positionFinder
                val position = positionFinder.indexOf(currentItem)
                // Every layout pass scrolls to the current item again, so the list follows content
                // or size changes.
                recyclerView.scrollToPosition(position)
            }
        })

        RxUtils2.subscribe(
            RxBus.observeEvent(RingtoneFeedOpEvent::class.java),
            Consumer {
                when (it.op) {
                    RingtoneOp.DELETE_POST -> {
                        // Matching items are removed in place through the iterator, which avoids a
                        // concurrent modification error. For example, feed ids [5, 7, 5] with an
                        // event id of 5 leave [7].
                        val mutableList = viewModel()?.items?.value as MutableList<PlayableItem<*>>?
                        mutableList?.apply {
                            val iterator = iterator()
                            while (iterator.hasNext()) {
                                val playable: PlayableItem<*> = iterator.next()
                                val feed = playable.realItem as? RingtoneFeed
                                if (feed?.id == it.feed.id) {
                                    iterator.remove()
                                }
                            }
                        }
                        // Assigning the list back to the same value notifies observers of the
                        // removal. The !! expects items to hold a list.
                        viewModel()?.items?.value = mutableList!!
                    }
                    else -> {
                    }
                }

            })

    }

    override fun unbindListeners() {
        super.unbindListeners()
        // The observer is removed using this adapter, the same owner passed to observe in
        // bindListeners.
        MusicPlayerHolder.instance.currentItemValue.removeObserver(this)
    }


}
