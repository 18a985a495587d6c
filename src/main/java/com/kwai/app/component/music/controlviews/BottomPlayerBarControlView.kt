/*
 * Shows a bottom player bar as a horizontal pager of playable items, with a play/pause button, a
 * next button and a progress bar, all driven by a BottomPlayerBarControlViewModel. The adapter
 * builds one PlayerItemControlView per page and binds it to a per-item model. reload connects the
 * LiveData fields to the views: dataSource fills the pager, and currentItem scrolls it. progress
 * feeds the bar and playing sets the button icon. Page swipes and the next button write back to
 * currentItem. Subclasses add behaviour through the item-bound hooks and bindEvents, which reload
 * calls last.
 */
package com.kwai.app.component.music.controlviews

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.ringtone.component.music.R
import com.kwai.app.ringtone.controlviews.common.ListControlViewHolder
import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.findView
import com.kwai.recyclerview.adapter.BaseRecyclerAdapter
import com.kwai.widget.common.DesignStateImageView
import com.kwai.widget.common.ProgressBarHelper
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.velbeno.mvvm.SimpleViewPresenter

open class BottomPlayerBarControlView(rootView: View) :
    SimpleViewPresenter<BottomPlayerBarControlViewModel, View>(rootView) {

    val viewPager: RecyclerViewPager

    val playerTriggerView: DesignStateImageView
    private val nextTriggerView: View
    val playListTriggerView: View
    val playProgressBar: ProgressBar

    /**
     * Each holder pairs a PlayerItemControlView with its own PlayerItemControlViewModel, so
     * holders are reused across items by rebinding the model.
     */
    val adapter: BaseRecyclerAdapter<PlayableItem<*>, ListControlViewHolder<PlayerItemControlView>> =
        object : BaseRecyclerAdapter<PlayableItem<*>, ListControlViewHolder<PlayerItemControlView>>() {

            override fun onUnbindViewHolder(holder: ListControlViewHolder<PlayerItemControlView>?) {
                super.onUnbindViewHolder(holder)
                // Pairs with the bind in onBindViewHolder, so a recycled holder's presenter is
                // released before it is bound again.
                holder?.controlView?.unbind()
            }

            override fun onBindViewHolder(
                holder: ListControlViewHolder<PlayerItemControlView>,
                position: Int
            ) {
                super.onBindViewHolder(holder, position)
                val viewModel: PlayerItemControlViewModel = holder.viewModel as PlayerItemControlViewModel
                // The !! throws a NullPointerException if getItem returns null for this position.
                viewModel.playableItem = getItem(position)!!
                // Each item model also gets the adapter's full item list, not just its own item.
                viewModel.playList = items
                holder.controlView.bind(viewModel, lifecycleOwner)
                // Runs after bind, so subclass hooks see a model that already holds this
                // position's item.
                onPlayerItemBound(holder.controlView.view, viewModel)
            }

            override fun onCreateViewHolder(
                viewGroup: ViewGroup,
                i: Int
            ): ListControlViewHolder<PlayerItemControlView> {
                val view: View = LayoutInflater.from(rootView.context).run {
                    inflate(R.layout.app_bottom_player_bar_item, viewGroup, false)
                }
                return ListControlViewHolder(
                    PlayerItemControlView(view),
                    PlayerItemControlViewModel(null)
                )
            }
        }

    init {
        viewPager = rootView.findViewById(R.id.playerListView)
        playProgressBar = rootView.findViewById(R.id.playProgressView)
        playerTriggerView = findView(R.id.playerTriggerView)
        nextTriggerView = findView(R.id.nextTriggerView)
        playListTriggerView = findView(R.id.playListTriggerView)
        viewPager.layoutManager = LinearLayoutManager(rootView.context, LinearLayoutManager.HORIZONTAL, false)
        // With no item animator, replacing the whole list in the dataSource observer does not
        // animate pages.
        viewPager.itemAnimator = null
        viewPager.setHasFixedSize(true)
        // Stable ids let the pager keep views for the same item across notifyDataSetChanged.
        adapter.setHasStableIds(true)
        viewPager.adapter = adapter
    }

    /**
     * Calls the three subclass hooks in a fixed order; all are empty here.
     */
    open fun onPlayerItemBound(view: View, viewModel: PlayerItemControlViewModel) {
        onItemBound(view, viewModel)
        bindItemView(view, viewModel)
        onBindItemView(view, viewModel)
    }

    /** The same hook under the names subclasses override. */
    open fun onItemBound(view: View, viewModel: PlayerItemControlViewModel) {}

    open fun bindItemView(itemView: View, itemVM: PlayerItemControlViewModel) {}

    open fun onBindItemView(view: View, viewModel: PlayerItemControlViewModel) {}

    /** Subclasses add their click handlers here; runs at the end of reload. */
    open fun bindEvents() {}

    /**
     * Null until a model is bound.
     */
    val listModel: BottomPlayerBarControlViewModel?
        get() = model

    override fun reload() {
        // A swipe pushes the newly shown item into currentItem, the same path the next button
        // uses.
        viewPager.addOnPageChangedListener(object : RecyclerViewPager.OnPageChangedListener {

            override fun OnPageChanged(
                oldPosition: Int,
                newPosition: Int
            ) {
                if (model == null) return
                val newItem = adapter.getItem(newPosition)
                // The equality guard skips redundant writes, so currentItem observers do not fire
                // again for the item already selected.
                if (model?.currentItem?.value != newItem) {
                    model?.currentItem?.value = newItem
                }
            }
        })
        // This observer is tied to lifecycleOwner, like the
        // observers below.
        model?.dataSource?.observe(lifecycleOwner, Observer {
            // Replaces the whole list and then refreshes every page, rather than applying a diff.
            adapter.run {
                clearItems()
                addItems(it as MutableCollection<PlayableItem<*>>)
            }.notifyDataSetChanged()
            if (it!!.isEmpty()) {
                view.visibility = View.GONE
            } else {
                view.visibility  = View.VISIBLE
                // If the current item is not in the list and the index comes back negative (for
                // example -1), max clamps it to page 0.
                val index = adapter.indexOfItem(model!!.currentItem.value)
                viewPager.scrollToPosition(Math.max(0, index))
            }
            view.requestLayout()
        })
        // Hides the bar both when dataSource has no value yet and when it is empty: for null, null
        // != false is true.
        if (model!!.dataSource.value?.isEmpty() != false) {
            view.visibility = View.GONE
        }
        model?.currentItem?.observe(lifecycleOwner, Observer {
            val index = adapter.indexOfItem(it)
            viewPager.scrollToPosition(Math.max(0, index))
        })
        model?.progress?.observe(lifecycleOwner, Observer {
            // progress is scaled to 0..10000, so a value of 0.25 sets the bar to 2500.
            playProgressBar.max = 10000
            ProgressBarHelper.setProgressCompat(playProgressBar, (it!! * 10000).toInt())
        })
        model?.playing?.observe(lifecycleOwner, Observer {
            playerTriggerView.run {
                if (it!!) {
                    // While playing, the button shows the suspend icon; while paused, it shows the
                    // play icon.
                    setStateDrawable(R.drawable.icon_universal_suspend_default, R.color.color_475669, 0)
                } else {
                    setStateDrawable(R.drawable.icon_universal_play_default, R.color.color_475669, 0)
                }
            }
        })
        playerTriggerView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BizLog.logEvent("BOTTOM_PLAYER_PLAY")
                // The !! throws if playing has no value yet when the button is tapped.
                if (model!!.playing.value!!) {
                    model?.pausePlayback()
                } else {
                    model?.startPlayback()
                }
            }
        })
        nextTriggerView.setOnClickListener {
            val index: Int = adapter.indexOfItem(model!!.currentItem.value)
            // Wraps from the last item to the first: with 5 items, index 4 goes to 0 and index 1
            // goes to 2.
            val nextPosition = if (index == adapter.itemCount - 1) 0 else index + 1
            viewPager.scrollToPosition(Math.max(0, nextPosition))
            val newItem = adapter.getItem(nextPosition)
            if (model?.currentItem?.value != newItem) {
                model?.currentItem?.value = newItem
            }
        }
        // Runs after the default listeners are set, so subclass handlers can replace them.
        bindEvents()
    }
}
