package com.kwai.app.liblocker.ui

import com.kwai.app.component.music.MusicPlayer2
import com.kwai.app.component.music.MusicPlayerManager
import com.velbeno.mvvm.BaseViewModel

class MusicControlViewModel : BaseViewModel() {
    /**
     * Taken from the manager singleton once, when the model is constructed.
     */
    internal val musicPlayer: MusicPlayer2 = MusicPlayerManager.getInstance().player

    /** The player's current-item and progress state that the card observes. */
    internal val stateHolder = MusicPlayerManager.getInstance().stateHolder
}
