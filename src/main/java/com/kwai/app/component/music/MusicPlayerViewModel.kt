/*
 * Turns a list player's current item and its progress and playing-state streams into LiveData
 * values for the UI. The constructor seeds the values, registers this object for item changes, and
 * subscribes to both player streams.
 */
package com.kwai.app.component.music

import android.arch.lifecycle.MutableLiveData
import com.kwai.app.component.music.MusicPlayer.PlayerProgress
import com.kwai.app.component.music.MusicPlayer.PlayingChanged
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Each item change from the list player replaces the current-item value.
 */
class MusicPlayerViewModel(listPlayer: MusicListPlayer) : MusicCallbacks.PlayableChangeListener {


	/**
	 * Unlike position and duration, the playing state has no starting value until the first event
	 * arrives.
	 */
	val currentItemData = MutableLiveData<PlayableItem<*>>()
	val playingData = MutableLiveData<Boolean>()
	val positionData = MutableLiveData<Long>()
	val durationData = MutableLiveData<Long>()

	/**
	 * Handles for the two player subscriptions made in init.
	 */
	private val progressDisposable: Disposable
	private val playingDisposable: Disposable

	init {
		this.currentItemData.value = listPlayer.currentPlayable
		// Zero starting values mean observers never see null before the first progress event.
		this.positionData.value = 0L
		this.durationData.value = 0L
		// Registers this object as the item listener, keyed by itself.
		listPlayer.itemListeners.put(this, this)
		// Events are cast to PlayerProgress, so any other event type throws ClassCastException.
		// LiveData.setValue must be called on the main thread, so this stream must deliver events
		// there.
		this.progressDisposable = listPlayer.player.registerPlayerProgress().subscribe(object : Consumer<Any> {
			override fun accept(t: Any) {
				val playData= t as PlayerProgress
				positionData.value = playData.current
				durationData.value = playData.duration
			}

		})
		this.playingDisposable = listPlayer.player.registerPlayingChanged().subscribe(object : Consumer<Any> {
			override fun accept(t: Any) {
				// Only the playing flag of each event is kept.
				val playData= t as PlayingChanged
				playingData.value = playData.playing
			}

		})
	}

	override fun onChanged(oldItem: PlayableItem<*>?, newItem: PlayableItem<*>?) {
		this.currentItemData.value = newItem
	}
}
