package com.kwai.app.component.music

/** The music player base under the names its callers use. */
typealias BaseMusicPlayer = MusicPlayer

typealias AbstractMusicPlayer = MusicPlayer
