/*
 * Player extensions that step to the previous or next item, then start playback.
 */
package com.kwai.app.component.music.a

import com.kwai.app.component.music.BaseMusicPlayer

fun BaseMusicPlayer.previousAndPlay() {
    previous()
    start()
}

fun BaseMusicPlayer.nextAndPlay() {
    next()
    start()
}
