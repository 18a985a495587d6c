package com.velbeno.ringtone.pref.channel

/**
 * The picture (atlas) channel switch: on when the cached channel list holds an atlas tab.
 */
class ChannelPreference private constructor() {
    val isEnabled: Boolean
        get() = ChannelRepository.hasAtlasTab()

    companion object {
        val instance = ChannelPreference()
    }
}
