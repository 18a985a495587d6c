/*
 * A bottom player bar that shows the shared music list as a horizontal pager, with a progress bar
 * and play/pause, next and playlist buttons. Binding a view model registers the view as a
 * list-change listener on the MusicListPlayer singleton, and unbind removes it. Each new list is
 * pushed into the view model's dataSource. A page swipe writes the selected item into currentItem,
 * and a currentItem change scrolls the pager back to it. The bar hides while the list is empty,
 * and each button tap logs an event with a bundle describing the current item.
 */
package com.kwai.app.component.music.controlviews

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.MusicPlayerCallbacks
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.playback.playNext
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.ListControlView
import com.kwai.app.ringtone.music.player.R
import com.kwai.common.rx.utils.cast
import com.kwai.app.common.utils.toBundle
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.log.biz.kanas.toSafeUtf8
import com.kwai.widget.common.DesignStateImageView
import com.kwai.widget.common.ProgressBarHelper
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.velbeno.media.AudioItem
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.userId
import com.velbeno.ringtone.entity.userName
import com.velbeno.ringtone.home.playlist.PlayListFragment

open class BottomPlayerBarView(container: View) : ListControlView<Any, PlayerItemControlViewModel, PlayerItemView, BottomPlayerBarControlViewModel>(),
    MusicPlayerCallbacks.MusicListChangeListener {
    private val container: View = container
    protected val viewPager = rootView.findViewById<RecyclerViewPager>(R.id.playerListView)
    protected val progressBar = rootView.findViewById<ProgressBar>(R.id.playProgressView)
    private val playerTrigger: DesignStateImageView = findView(R.id.playerTriggerView) as DesignStateImageView
    private val nextTrigger: View = findView(R.id.nextTriggerView)
    val playListTrigger: View = findView(R.id.playListTriggerView)

    init {
        with(viewPager) {
            // The pager pages horizontally, and with a null item animator, list updates swap pages
            // without change animations.
            layoutManager = SafeLinearLayoutManager(rootView.context, LinearLayoutManager.HORIZONTAL, false)
            itemAnimator = null
            setHasFixedSize(true)
        }
        // Stable ids let the RecyclerView match items by id rather than by position when the list
        // is replaced.
        adapter.setHasStableIds(true)
    }

    override fun createControlView(parent: ViewGroup, viewType: Int): PlayerItemView {
        val view = LayoutInflater.from(rootView.context).inflate(R.layout.app_bottom_player_bar_item, parent, false)
        return PlayerItemView(view)
    }

    override fun createRootView(): View = container

    /**
     * The getter looks up the same view as viewPager each time it is read.
     */
    override val recyclerView: RecyclerView
        get() = rootView.findViewById<RecyclerViewPager>(R.id.playerListView)

    override fun onMusicListChanged(oldList: List<PlayableItem<Any>>, newList: List<PlayableItem<Any>>) {
        // The old list is ignored and the whole new list replaces the data source; nothing happens
        // while no view model is bound.
        viewModel?.dataSource?.value = newList
    }

    override fun unbind() {
        super.unbind()
        // Removing the listener stops the player singleton from calling back into this view after
        // unbind.
        MusicListPlayer.instance.musicListListeners.removeListener(this)
    }

    override fun onBindViewModel(vm: BottomPlayerBarControlViewModel) {
        super.onBindViewModel(vm)
        MusicListPlayer.instance.musicListListeners.addListener(this@BottomPlayerBarView, this@BottomPlayerBarView)
        with(viewPager) {
            addOnPageChangedListener { oldPosition, newPosition ->
                viewModel?.run {
                    // The inequality check avoids rewriting currentItem with the value it already
                    // holds, which would fire the currentItem observer below and scroll again.
                    val itemModel = getItem2(newPosition) as PlayableItem<*>?
                    if (currentItem.value != itemModel) {
                        currentItem.value = itemModel
                    }
                }
            }
        }
        // Visibility follows the list, so an empty list hides the bar and a non-empty one shows
        // it; a null list posted here throws.
        viewModel?.dataSource?.observe(lifecycleOwner, Observer { playList ->
            viewModel?.let { setVisible(playList!!.isNotEmpty()) }
        })
        // The bar starts hidden when the model has no items, even before dataSource emits.
        if (viewModel!!.itemCount == 0) {
            rootView.visibility = View.GONE
        }
        viewModel?.currentItem?.observe(lifecycleOwner, Observer {
            // A null item returns early, and any negative index is clamped to the first page.
            val position = viewModel!!.indexOf2(it ?: return@Observer)
            viewPager.scrollToPosition(Math.max(0, position))
        })
        viewModel?.progress?.observe(lifecycleOwner, Observer { progress ->
            with(progressBar) {
                // Progress is a 0..1 fraction scaled onto a 10000-step bar, so 0.25 becomes 2500
                // of 10000.
                max = 10000
                ProgressBarHelper.setProgressCompat(this, (progress!! * 10000).toInt())
            }
        })

        // The playing flag must be non-null here, or the observer throws.
        viewModel?.playing?.observe(lifecycleOwner, Observer { playing ->
            updatePlayButton(playing!!)
        })

        // 播放按钮点击事件
        playerTrigger.setOnClickListener {
            // A tap before playing has a value throws. While playing, the tap pauses; otherwise it
            // starts playback. Each branch logs its event first.
            if (viewModel!!.playing.value!!) {
                BizLogProxy.logEventWithParams("BOTTOM_PLAYER_PAUSE", this.buildTrackingBundle())
                viewModel?.pausePlayback()
            } else {
                BizLogProxy.logEventWithParams("BOTTOM_PLAYER_PLAY", this.buildTrackingBundle())
                viewModel?.startPlayback()
            }
        }

        // Without a hosting activity the tap does nothing.
        playListTrigger.setOnClickListener { fragmentActivity?.let { PlayListFragment().show(it) } }

        // 播放下一首
        nextTrigger.setOnClickListener {
            viewModel?.let {
                // The next track is started through the player directly; the view model check only
                // makes sure a model is bound. The log runs afterwards, so its bundle reflects
                // whatever currentItem holds at that moment.
                MusicListPlayer.instance.player.playNext()
                BizLogProxy.logEventWithParams("BOTTOM_PLAYER_NEXT", this.buildTrackingBundle())
            }
        }
    }

    /**
     * A RingtoneFeed gives id, title and user fields, and an AudioItem gives path, name and
     * author. Text fields pass through toSafeUtf8. Any other item uses its own toBundle, and no
     * current item gives an empty bundle.
     */
    private fun buildTrackingBundle(): Bundle = when (val feed = viewModel?.currentItem?.value?.realItem) {
        is RingtoneFeed -> Bundle().apply {
            putString("id", feed.id)
            putString("title", feed.title.toSafeUtf8())
            putString("userId", feed.userId)
            putString("userName", feed.userName.toSafeUtf8())
        }
        is AudioItem -> Bundle().apply {
            putString("path", feed.path.toSafeUtf8())
            putString("name", feed.name.toSafeUtf8())
            putString("author", feed.artist.toSafeUtf8())
        }
        else -> feed?.toBundle() ?: Bundle()
    }

    /**
     * requestLayout makes the parent measure the bar again after it is shown or hidden.
     */
    protected open fun setVisible(show: Boolean) {
        if (show) {
            rootView.visibility = View.VISIBLE
        } else {
            rootView.visibility = View.GONE
        }
        rootView.requestLayout()
    }

    /**
     * show is the playing state, so true shows the suspend (pause) icon and false shows the play
     * icon.
     */
    private fun updatePlayButton(show: Boolean) {
        if (show) {
            playerTrigger.setStateDrawable(R.drawable.icon_universal_suspend_default, R.color.color_475669, 0)
        } else {
            playerTrigger.setStateDrawable(R.drawable.icon_universal_play_default, R.color.color_475669, 0)
        }
    }
}
