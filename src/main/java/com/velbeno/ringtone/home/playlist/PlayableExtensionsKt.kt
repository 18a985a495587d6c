/*
 * Converts the three feed entities into PlayableItem wrappers the player can use, copying a
 * display name, a duration and a playback URI into each wrapper. The RingtoneFeed version also
 * records on the feed whether its cached file already exists. The MusicSheet and AtlasFeed
 * versions take the first element of a list, so an empty samples or CDN list makes first() throw.
 */
package com.velbeno.ringtone.home.playlist

import com.kwai.app.component.music.PlayableItem
import com.velbeno.ringtone.download.RingtoneDownloadManager
import com.velbeno.ringtone.entity.AtlasFeed
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.getDownloadUrl

fun RingtoneFeed.toPlayable(): PlayableItem<RingtoneFeed> {
    val playableItem = PlayableItem(this)
    // Side effect on the feed itself: hasBeenDownload is refreshed from the cache file on disk
    // each time the feed is converted.
    hasBeenDownload = RingtoneDownloadManager.getFeedCacheFile(this).exists()
    playableItem.name = title
    playableItem.duration = storeParam.duration
    playableItem.uri = getDownloadUrl()
    return playableItem
}

fun MusicSheet.toPlayable(): PlayableItem<MusicSheet> {
    val playableItem = PlayableItem(this)
    playableItem.name = title
    // A music sheet plays as its first sample, so duration and URI both come from that one sample.
    playableItem.duration = samples.first().storeParam.duration
    playableItem.uri = samples.first().getDownloadUrl()
    return playableItem
}

fun AtlasFeed.toPlayable(): PlayableItem<AtlasFeed> {
    val playableItem = PlayableItem(this)
    playableItem.name = title
    playableItem.duration = musicStoreParam.duration
    // Plays from the first CDN entry only; the rest of the list is not used here.
    playableItem.uri = musicStoreParam.cdnList.first().url
    return playableItem
}
