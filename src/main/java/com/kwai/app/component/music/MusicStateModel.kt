package com.kwai.app.component.music

/** The player's view model under the name the app's modules use. */
typealias MusicStateModel = MusicPlayerViewModel
