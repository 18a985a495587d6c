package com.kwai.app.component.music

/** The music player base under the names its callers use. */
typealias BaseMusicPlayer = MusicPlayer

typealias AbstractMusicPlayer = MusicPlayer

typealias MusicPlayer2 = MusicPlayer

/** The list player under the names its other callers use. */
typealias MusicPlayerManager = MusicListPlayer

typealias MusicPlayerHolder = MusicListPlayer
