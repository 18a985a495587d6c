package com.velbeno.ringtone.search.controlviews

import com.kwai.common.rx.utils.RxEventBus

/** Tells the app that a new music search has started: posts [MusicSearchStart] on the app event bus. */
object SearchStartNotifier {
    object MusicSearchStart

    fun notifyMusicSearchStart() = RxEventBus.post(MusicSearchStart)
}
