package com.kwai.app.component.music

/** Names the playlist screens use for the list player's current-item listeners. */
object ItemObservable {
    interface OnItemChangedListener : MusicCallbacks.PlayableChangeListener
}

object ItemChangeNotifier {
    interface OnItemChangedListener : PlayerCallbacks.ItemChangeListener
}
