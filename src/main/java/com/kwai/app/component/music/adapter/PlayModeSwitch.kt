package com.kwai.app.component.music.adapter

import com.kwai.app.component.music.BaseMusicPlayer

/** Moves to the next play mode: list loop (0) -> single loop (1) -> random (2) -> list loop. */
fun BaseMusicPlayer.switchPlayMode() {
    setPlayMode(when (getPlayMode()) {
        0L -> 1L
        1L -> 2L
        else -> 0L
    })
}
