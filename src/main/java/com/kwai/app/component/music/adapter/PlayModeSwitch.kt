package com.kwai.app.component.music.adapter

import com.kwai.app.component.music.MusicPlayer

/** Cycles the play mode: 0 list loop -> 1 single loop -> 2 random -> 0 (any other mode goes to 0). */
fun MusicPlayer.switchPlayMode() {
    setPlayMode(when (getPlayMode()) {
        0L -> 1L
        1L -> 2L
        else -> 0L
    })
}
