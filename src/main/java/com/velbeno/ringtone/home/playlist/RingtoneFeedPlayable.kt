package com.velbeno.ringtone.home.playlist

import com.kwai.app.component.music.PlayableItem
import com.velbeno.ringtone.download.RingtoneDownloadManager
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.buildFileName
import com.velbeno.ringtone.entity.getFirstCdnUrl

/**
 * Wraps this feed as a player item, with the first CDN url as its uri.
 */
fun RingtoneFeed.toPlayableItem():PlayableItem<RingtoneFeed> = PlayableItem<RingtoneFeed>().let{
    // downloaded only if both file name and url are known and the cached file exists
    hasBeenDownload = if (buildFileName() != "" && getFirstCdnUrl() != "")
        RingtoneDownloadManager.getCacheFile(buildFileName(), getFirstCdnUrl()).exists() else false
    // Holders cast realItem back to RingtoneFeed to reach like and download data.
    it.realItem = this
    it.name = title
    it.duration = storeParam.duration
    it.uri = getFirstCdnUrl()
    it
}
