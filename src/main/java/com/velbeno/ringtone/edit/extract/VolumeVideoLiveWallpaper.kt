/*
 * Plays the same video wallpaper with audio at full volume instead of muted.
 */
package com.velbeno.ringtone.edit.extract

class VolumeVideoLiveWallpaper : VideoLiveWallpaper() {
    override fun isAudioEnabled(): Boolean {
        return true
    }
}
