/*
 * Binds the lock-screen music control view to the MusicPlayerStateHolder of its
 * MusicControlViewModel. The current item sets the title and artist, and it decides whether the
 * like and download buttons are shown and which icons they use. The loading and progress LiveData
 * drive the play button icon, the time text and the seek bar. Like, unlike and ringtone-op events
 * from RxEventBus change the flags on the current RingtoneFeed object in place and then redraw its
 * icons. Clicks go to the singleton MusicListPlayer or to LockScreenApiManager. The Rx
 * subscriptions are kept in disposables2 until unbind.
 */
package com.kwai.app.liblocker.ui

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.MusicPlayerStateHolder
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.playback.playNext
import com.kwai.app.component.music.playback.playPrevious
import com.kwai.app.liblocker.R
import com.kwai.app.liblocker.api.LockScreenApiManager
import com.kwai.app.liblocker.utils.ItemFormatter
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.kt.extensions.findView
import com.kwai.widget.common.AnimIconTextButton
import com.kwai.widget.common.DesignStateImageView
import com.kwai.widget.common.IconTextButton
import com.velbeno.gifshow.rxbus.event.AddLikeRingtoneFeedEvent
import com.velbeno.gifshow.rxbus.event.RemoveLikeRingtoneFeedEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.gifshow.rxbus.event.RingtoneOpEvent
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.entity.RingtoneFeed
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class MusicControlHolder(private val musicRootView: View) : BaseControlView<MusicControlViewModel, View>() {

    // Seek bar resolution; progress is mapped onto 0..maxProgress
    private val maxProgress = 1000

    private val titleView = findView<TextView>(R.id.music_title)
    private val artistView = findView<TextView>(R.id.music_artist)

    /**
     * The like and download buttons are shown only while the current item's realItem is a
     * RingtoneFeed.
     */
    private val likeButton = findView<AnimIconTextButton>(R.id.likeNormalView)

    private val prevButton = findView<ImageView>(R.id.music_btn_pre)
    private val nextButton = findView<ImageView>(R.id.music_btn_next)
    private val playButton = findView<DesignStateImageView>(R.id.music_btn_play)

    private val downloadButton = findView<IconTextButton>(R.id.downloadStatusView)


    private val progressText = findView<TextView>(R.id.music_progress_text)
    private val seekBar = findView<SeekBar>(R.id.seek_bar)

    /**
     * Holds the three RxEventBus subscriptions made in onBindViewModel. Only unbind releases them;
     * the LiveData observers are instead tied to lifecycleOwner.
     */
    private val disposables2 = mutableListOf<Disposable?>()


    override fun createRootView(): View {
        return musicRootView
    }

    override fun onBindViewModel(vm: MusicControlViewModel) {
        super.onBindViewModel(vm)
        (object : Observer<PlayableItem<*>?> {

            // A null item gives empty title and artist text. The feed controls are hidden, and
            // their icons reset, whenever getCurrentFeed returns null.
            override fun onChanged(item: PlayableItem<*>?) {
                titleView.text = item?.name ?: ""
                artistView.text = item?.let { ItemFormatter.format(it) } ?: ""

                val feed = getCurrentFeed()
                if (feed != null) {
                    likeButton.visibility = View.VISIBLE
                    downloadButton.visibility = View.VISIBLE

                    // These icons read the flags stored on the feed object itself, and the bus
                    // handlers below change those same fields. Returning to a feed therefore shows
                    // its latest state.
                    applyDownloadIcon(feed.hasBeenDownload)
                    applyLikeIcon(feed.isLiked)

                } else {
                    likeButton.visibility = View.GONE
                    downloadButton.visibility = View.GONE

                    // Resetting both icons keeps a hidden button from carrying the last feed's
                    // liked or downloaded look over to the next feed.
                    applyLikeIcon(false)
                    applyDownloadIcon(false)
                }

            }
        }).let { observer ->
            val player = MusicListPlayer.getInstance()
            // If viewModel or its stateHolder is null at bind time, none of the observers, bus
            // subscriptions or feed-related click listeners are set up. Prev, next and seekBar.max
            // are still applied.
            viewModel?.stateHolder?.let { stateHolder ->
                stateHolder.currentItemData.observe(lifecycleOwner, observer)
                // A like event matters only when its feedId equals the id of the feed now playing.
                // A null id, a non-feed item or a different feed is ignored.
                disposables2.add(
                    (
                         com.kwai.common.rx.utils.RxRequests.subscribe(
                            RxEventBus.toObservable(AddLikeRingtoneFeedEvent::class.java),
                            object : Consumer<AddLikeRingtoneFeedEvent> {
                                override fun accept(event: AddLikeRingtoneFeedEvent) {
                                    event.feedId?.let { feedId ->
                                        getCurrentFeed()?.let { item ->
                                            if (feedId == item.id) {
                                                item.isLiked = true
                                                applyLikeIcon(item.isLiked)
                                            }
                                        }
                                    }
                                }
                            })
                        )
                )
                // This mirrors the like handler: it clears isLiked on the matching current feed
                // and redraws the icon.
                disposables2.add(
                    (
                        com.kwai.common.rx.utils.RxRequests.subscribe(
                            RxEventBus.toObservable(RemoveLikeRingtoneFeedEvent::class.java),
                            object : Consumer<RemoveLikeRingtoneFeedEvent> {
                                override fun accept(event: RemoveLikeRingtoneFeedEvent) {
                                    event.feedId?.let { feedId ->
                                        getCurrentFeed()?.let { item ->
                                            if (feedId == item.id) {
                                                item.isLiked = false
                                                applyLikeIcon(item.isLiked)
                                            }
                                        }
                                    }
                                }
                            })
                        )
                )

                // Download-state changes for the current feed are handled by RingtoneOpListener.
                disposables2.add((com.kwai.common.rx.utils.RxRequests.subscribe(RxEventBus.toObservable(RingtoneOpEvent::class.java), RingtoneOpListener(stateHolder, this, player))))
                stateHolder.loadingData.observe(lifecycleOwner, object : Observer<Boolean?> {

                    override fun onChanged(loading: Boolean?) {
                        // Only an explicit true shows the suspend icon. False and null both show
                        // the play icon.
                        if (loading == true) {
                            playButton.setStateDrawable(
                                R.drawable.icon_universal_suspend_large,
                                R.color.color_000000_alpha72,
                                0
                            )
                        } else {
                            playButton.setStateDrawable(
                                R.drawable.icon_universal_play_large,
                                R.color.color_000000_alpha72,
                                0)
                        }
                    }
                })
                // The like, download, play, progress and seek wiring all share the same
                // stateHolder, this holder and the player singleton.
                likeButton.setOnClickListener(LikeClickListener(stateHolder, this, player))
                downloadButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        startDownload()
                    }
                })
                playButton.setOnClickListener(PlayPauseListener(stateHolder, this, player))
                stateHolder.progressData.observe(lifecycleOwner, DurationObserver(stateHolder, this, player))
                seekBar.setOnSeekBarChangeListener(SeekBarListener(stateHolder, this, player))
            }
            prevButton.setOnClickListener(PreClickListener)
            nextButton.setOnClickListener(NextClickListener)
            // After this, bar progress runs from 0 to 1000. DurationObserver and SeekBarListener
            // convert between that range and milliseconds.
            seekBar.max = maxProgress
        }
    }

    private fun getCurrentFeed(): RingtoneFeed? {
        // Returns null when there is no view model, no current item, or a realItem that is not a
        // RingtoneFeed.
        return viewModel?.stateHolder?.currentItemData?.value?.realItem as? RingtoneFeed
    }

    /**
     * A null flag leaves the current icon as it is.
     */
    private fun applyLikeIcon(isLiked: Boolean?) {
        isLiked?.let {
            if (it) {
                likeButton.setIconDrawable((like_liked_icon))
            } else {
                likeButton.setIconDrawable((like_normal_icon))
            }
        }
    }

    /**
     * Does nothing without a view model or a current RingtoneFeed, or when the feed is already
     * downloaded. Otherwise it shows a toast and asks the API to download. The icon does not
     * change here; it flips when a DOWNLOAD_COMPLETE RingtoneOpEvent arrives.
     */
    private fun startDownload() {
        viewModel?.let {
            getCurrentFeed()?.let { feed ->
                if (!feed.hasBeenDownload) {
                    Toast.makeText(downloadButton.getContext(), "正在下载~", Toast.LENGTH_SHORT).show()
                    LockScreenApiManager.api().downloadRingtone(fragmentActivity!!, feed)
                }
            }
        }
    }

    /**
     * The downloaded icon is loaded from the root view's context on each call. The not-downloaded
     * icon is the shared lazy no_download_icon.
     */
    private fun applyDownloadIcon(isDownloaded: Boolean) {
        if (isDownloaded) {
            downloadButton.setIconDrawable((this.rootView
                    .getContext()
                    .getDrawable(R.drawable.icon_universal_down_large)))
        } else {
            downloadButton.setIconDrawable((no_download_icon))
        }
    }

    /**
     * Example: a progress of 75500 and a duration of 200000 give "01:15 / 03:20".
     */
    private fun formatRange(progress: Long, duration: Long): String {
        return formatTime(progress) + " / " + formatTime(duration)
    }

    // Formats milliseconds as mm:ss
    private fun formatTime(ms: Long) = String.format(
        "%02d:%02d", (maxOf(0L, ms) / 1000).let {
            // Negative input is clamped to 0 first. 75500 ms becomes 75 s, which splits into 1
            // minute and 15 seconds, giving "01:15". Minutes are not capped, so 3725 s gives
            // "62:05".
            it / 60
        }, (maxOf(0L, ms) / 1000).let {
            it % 60
        })

    /**
     * Disposes every stored subscription and skips null entries.
     */
    override fun unbind() {
        super.unbind()
        for (disposable in disposables2) {
            disposable?.dispose()
        }
    }

    /**
     * These listeners keep no state and act on the player singleton directly, ignoring the state
     * holder.
     */
    private object PreClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            MusicListPlayer.getInstance().player.playPrevious()
        }
    }

    private object NextClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            MusicListPlayer.getInstance().player.playNext()
        }
    }

    /**
     * When logged out, the user only gets a toast. For a RingtoneFeed, an unliked feed plays the
     * animation and calls applyRingtone, while a liked one calls removeRingtone. Any other
     * realItem gets a toast, and a null item or realItem does nothing.
     */
    private class LikeClickListener(
        private val stateHolder: MusicPlayerStateHolder,
        private val holder: MusicControlHolder,
        private val player: MusicListPlayer
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (LockScreenApiManager.api().isLoggedIn()) {
                stateHolder.currentItemData.value?.let { item ->
                    item.realItem?.let { feed ->
                        if (feed is RingtoneFeed) {
                            // isLiked is not changed here; the Add and Remove like-event handlers
                            // in onBindViewModel set it and redraw the icon.
                            if (!feed.isLiked) {
                                holder.likeButton.playAnimation()
                                LockScreenApiManager.api().applyRingtone(feed)
                            } else {
                                LockScreenApiManager.api().removeRingtone(feed)
                            }
                        } else {
                            Toast.makeText(holder.likeButton.context, "本地歌曲无需操作", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } else {
                Toast.makeText(holder.likeButton.context, "请登陆～", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Acts only when the event's feed id matches the current feed. DOWNLOAD_COMPLETE marks the
     * feed as downloaded and DOWNLOAD_FILE_DELETE clears that mark; other operations are ignored.
     */
    private class RingtoneOpListener(
        private val stateHolder: MusicPlayerStateHolder, private val holder: MusicControlHolder,
        private val player: MusicListPlayer
    ) : Consumer<RingtoneOpEvent> {

        override fun accept(event: RingtoneOpEvent) {
            handleRingtoneOp(event)
        }

        private fun handleRingtoneOp(event: RingtoneOpEvent) {
            (stateHolder.currentItemData.value?.realItem as? RingtoneFeed)?.let { feed ->
                if (event.ringtoneFeed.id == feed.id) {
                    if (event.ringtoneOp === RingtoneOp.DOWNLOAD_COMPLETE) {
                        feed.hasBeenDownload = true
                        holder.applyDownloadIcon(feed.hasBeenDownload)
                    }
                    if (event.ringtoneOp === RingtoneOp.DOWNLOAD_FILE_DELETE) {
                        feed.hasBeenDownload = false
                        holder.applyDownloadIcon(feed.hasBeenDownload)
                    }
                }
            }
        }
    }

    private class SeekBarListener(
        private val stateHolder: MusicPlayerStateHolder,
        private val holder: MusicControlHolder,
        private val player: MusicListPlayer
    ) : SeekBar.OnSeekBarChangeListener {
        /**
         * Only drags by the user seek the player. The progress that DurationObserver sets in code
         * arrives with fromUser false, so it does not seek back. Example: progress 500 with a
         * duration of 200000 gives 0.5 × 200000 = 100000 ms. A null duration counts as 0, which
         * seeks to position 0.
         */
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                (progress.toFloat() / holder.maxProgress * (stateHolder.durationData.value ?: 0L))
                    .let { position ->
                        player.controller.seekTo(position.toInt())
                    }
            }
        }

        /**
         * Touch start and stop need no handling because seeking already happens on every user
         * progress change.
         */
        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
        }

    }

    private class DurationObserver(
        private val stateHolder: MusicPlayerStateHolder,
        private val holder: MusicControlHolder,
        private val player: MusicListPlayer
    ) : Observer<Long?> {

        override fun onChanged(t: Long?) {
            updateProgress(t)
        }

        /**
         * A null position is skipped, leaving the text and bar unchanged. Example: a position of
         * 30000 with a duration of 120000 sets the text to "00:30 / 02:00" and the bar to 0.25 ×
         * 1000 = 250.
         */
        private fun updateProgress(position: Long?) {
            if (position == null) return

            val duration = stateHolder.durationData.value ?: 0L
            holder.progressText.text = holder.formatRange(position, duration)
            holder.seekBar.progress = (position.toFloat() / duration * holder.maxProgress).toInt()
        }
    }

    private class PlayPauseListener(
        private val stateHolder: MusicPlayerStateHolder,
        private val holder: MusicControlHolder,
        private val player: MusicListPlayer
    ) : View.OnClickListener {
        /**
         * This uses the same loadingData value that picks the button icon. While it is true the
         * suspend icon shows and a tap pauses; otherwise the play icon shows and a tap starts
         * playback.
         */
        override fun onClick(v: View) {
            if (stateHolder.loadingData.value == true) {
                player.controller.pause()
            } else {
                player.controller.start()
            }
        }
    }
}
