/*
 * Exposes the shared list player's view model to the music card presenter.
 */
package com.velbeno.ringtone.locker

import com.kwai.app.component.music.MusicListPlayer
import com.velbeno.mvvm.BaseViewModel

class MusicControlViewModel : BaseViewModel() {
    val musicPlayer = MusicListPlayer.instance.viewModel
}
