/*
 * Binds the lock-screen music card to the shared player: it shows the current item's title and
 * artist, switches the play button icon with playback state, maps the position in milliseconds
 * onto a seek bar from 0 to 1000, and seeks when the user drags it. reload ties every LiveData
 * observer to lifecycleOwner and installs the click listeners. It reads model, so the view model
 * must be bound first. Play, previous and next act directly on MusicListPlayer.instance.player.
 */
package com.velbeno.ringtone.locker

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.MusicPlayerViewModel
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.playback.playNext
import com.kwai.app.component.music.playback.playPrevious
import com.solmetix.android.ringtone.R
import com.velbeno.media.AudioFile
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.util.findViewById

import kotlin.math.max

class MusicControlPresenter(private val musicRootView: View)
    : ViewPresenter<MusicControlViewModel, View>() {

    /**
     * Seek bar scale: progress 250 with maxProgress 1000 means a quarter of the track.
     */
    private val maxProgress = 1000

    private val mTitle by findViewById<TextView>(R.id.music_title)
    private val mArtist by findViewById<TextView>(R.id.music_artist)

    private val mBtnPre by findViewById<ImageView>(R.id.music_btn_pre)
    private val mBtnNext by findViewById<ImageView>(R.id.music_btn_next)
    private val mBtnPlay by findViewById<ImageView>(R.id.music_btn_play)

    private val mProgressText by findViewById<TextView>(R.id.music_progress_text)
    private val mSeekBar by findViewById<SeekBar>(R.id.seek_bar)

    override fun createView(): View = musicRootView

    override fun reload() {
        val player = model!!.musicPlayer
        val listPlayer = MusicListPlayer.instance

        player.currentItemData.observe(lifecycleOwner, Observer<PlayableItem<*>> {
            mTitle.text = it?.name ?: ""
            // Artist is the feed uploader's nickname for a RingtoneFeed, else the AudioFile
            // artist, else an empty string for a null item or any other item type.
            mArtist.text = (it?.realItem as? RingtoneFeed)?.let {
                it.userInfo.nickName
            } ?: (it?.realItem as? AudioFile)?.artist ?: ""
        })

        player.playingData.observe(lifecycleOwner, Observer<Boolean> {
            if (it == true) {
                mBtnPlay.setImageResource(R.drawable.icon_univerial_suspend_black_large_normal)
            } else {
                mBtnPlay.setImageResource(R.drawable.icon_univerial_play_black_large_normal)
            }
        })

        // The play listener gets both the view model and the list player, so it picks the command
        // from the observed playing state.
        mBtnPlay.setOnClickListener(PlayClickListener(player, listPlayer))
        mBtnPre.setOnClickListener(PreClickListener)
        mBtnNext.setOnClickListener(NextClickListener)

        // Set before position observation starts, so every computed progress uses the same 0 to
        // 1000 scale.
        mSeekBar.max = maxProgress
        player.positionData.observe(lifecycleOwner, Observer<Long> { position ->
            if (position != null) {
                val duration = player.durationData.value ?: 0L
                mProgressText.text = formatProgress(position, duration)
                // Example: position 30000 of duration 120000 gives 0.25 times 1000, so progress
                // 250.
                mSeekBar.progress = (position.toFloat() / duration * maxProgress).toInt()
            }
        })

        mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags seek. Progress set by the position observer above reports
                // fromUser false, so it does not feed back into seekTo.
                if (fromUser) {
                    val progressPct = progress.toFloat() / maxProgress
                    val duration = player.durationData.value ?: 0L
                    // Reverse of the mapping above: progress 250 of 1000 over duration 120000
                    // seeks to 30000.
                    val newPosition = duration * progressPct
                    listPlayer.player.seekTo(newPosition.toInt())
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

    }

    fun formatProgress(position: Long, duration: Long): String {
        return formatTime(position) + " / " + formatTime(duration)
    }

    private fun formatTime(time: Long): String {
        // Negative times clamp to zero, and milliseconds become whole seconds. For example, 125000
        // gives 125 s, printed as 02:05.
        val sTime = max(0L, time) / 1000
        val m = sTime / 60
        val s = sTime % 60
        return String.format("%02d:%02d", m, s)
    }

    private class PlayClickListener(private val musicPlayer: MusicPlayerViewModel,
                                    private val listPlayer: MusicListPlayer)
        : View.OnClickListener {
        override fun onClick(v: View?) {
            // Toggles by the last observed playing value, so a null value counts as not playing
            // and starts playback.
            if (musicPlayer.playingData.value == true) {
                listPlayer.player.pause()
            } else {
                listPlayer.player.start()
            }
        }
    }

    private object PreClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            MusicListPlayer.instance.player.playPrevious()
        }
    }

    private object NextClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            MusicListPlayer.instance.player.playNext()
        }
    }
}
