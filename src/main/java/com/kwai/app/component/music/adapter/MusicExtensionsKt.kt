/*
 * Turns the real item behind a PlayableItem into a Music record and gives each source item a
 * stable Long id. Music sheets, ringtone feeds, local audio items and atlas feeds each have their
 * own converter. Each converter gets its id from idOf and reuses a stored Music found under that
 * id, falling back to a new one. It then overwrites the fields it knows and saves only when
 * shouldSave is true. toMusic always passes false, so conversion for playback never saves anything
 * here.
 */
package com.kwai.app.component.music.adapter

import android.support.annotation.WorkerThread
import com.kwai.app.component.music.PlayableItem
import com.lorrenia.commonmodel.model.Music
import com.velbeno.media.AudioItem
import com.velbeno.ringtone.entity.AtlasFeed
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.getDownloadUrl
import com.velbeno.ringtone.entity.getIllegalCharsPattern
import kotlin.math.abs

fun PlayableItem<*>.toMusic(): Music? {
    // Returns null when there is no real item or its type has no converter.
    val any = realItem ?: return null
    return when (any) {
        is MusicSheet -> {
            // 没有数据也不合法了
            if (any.samples.isEmpty()) {
                null
            } else Music.fromMusicSheet(any, false)
        }
        is RingtoneFeed -> Music.fromRingtone(any, false)
        is AudioItem -> Music.fromLocal(any, false)
        is AtlasFeed -> Music.fromLocal(any, false)
        else -> null
    }
}

fun PlayableItem<*>.isMusicMatched(music: Music): Boolean {
    // The online id is checked first, then the local id, both against the same idOf value; a null
    // realItem never matches.
    return realItem?.let { realItem ->
        val id = idOf(realItem)
        val musicId = music.onlineId
        if (musicId != null && musicId == id) {
            return true
        }
        return@let music.localId == id
    } ?: false
}

/**
 * Unlike toMusic and isMusicMatched, a missing realItem throws here instead of giving a fallback
 * value.
 */
fun PlayableItem<*>.getMusicId(): Long {
    return realItem?.let {
        idOf(it)
    } ?: throw KotlinNullPointerException()
}

/**
 * 每一个资源生成的id是根据class名+内部id生成的
 * 其他类型用class名+hashCode生成，最后取绝对值
 */
private fun idOf(any: Any): Long {
    // The string hash is an Int widened to Long, so realId lies between -2147483648 and
    // 2147483647.
    val realId = when (any) {
        is MusicSheet -> (MusicSheet::class.java.simpleName + any.id).hashCode().toLong()
        is RingtoneFeed -> (RingtoneFeed::class.java.simpleName + any.id).hashCode().toLong()
        is AudioItem -> (AudioItem::class.java.simpleName + any.id).hashCode().toLong()
        is AtlasFeed -> (AtlasFeed::class.java.simpleName + any.id).hashCode().toLong()
        else -> (any.javaClass.simpleName + any.hashCode()).hashCode().toLong()
    }
    // Because the value was widened first, abs cannot overflow: an Int hash of -2147483648 becomes
    // 2147483648.
    return abs(realId)
}

@WorkerThread
fun Music.Companion.fromMusicSheet(musicSheet: MusicSheet, shouldSave: Boolean): Music {
    val realId = idOf(musicSheet)
    // A record already stored under this online id is reused, so fields not set below, such as
    // localFilePath and album, keep their stored values.
    val item = Music.findByOnlineId(realId) ?: Music()
    item.id = realId
    item.onlineId = realId
    // All display fields come from the first sample.
    item.title = musicSheet.samples.first().title
    item.artist = musicSheet.samples.first().userInfo.nickName
    item.isLiked = musicSheet.samples.first().isLiked
    item.isDownloaded = musicSheet.samples.first().hasBeenDownload
    item.url = musicSheet.samples.first().getDownloadUrl()
    item.duration = musicSheet.samples.first().storeParam.duration
    if (shouldSave) {
        item.save()
    }
    return item
}

@WorkerThread
fun Music.Companion.fromRingtone(
    feed: RingtoneFeed,
    shouldSave: Boolean
): Music {
    val realId = idOf(feed)
    val item = Music.findByOnlineId(realId) ?: Music()
    item.id = realId
    item.onlineId = realId
    item.title = feed.title
    item.artist = feed.userInfo.nickName
    item.isLiked = feed.isLiked
    item.isDownloaded = feed.hasBeenDownload
    item.url = feed.getDownloadUrl()
    item.duration = feed.storeParam.duration
    // Unlike the music sheet path, the feed's local file path is copied as well.
    item.localFilePath = feed.localFilePath
    if (shouldSave) {
        item.save()
    }
    return item
}

/**
 * 生成缓存文件名
 */
fun Music.cacheKey(): String? {
    // Only the first 50 characters of the title are kept.
    val generateFromTitle = if (title.length > 50) {
        title.subSequence(0, 50).toString()
    } else {
        title
    }
    val musicId = onlineId.toString()
    // Only the last two digits of the id are used: a title "Rain" and an onlineId of 123456 give
    // "66铃声_Rain_56" before illegal characters are stripped.
    val id = if (musicId.length > 2) {
        musicId.subSequence(musicId.length - 2, musicId.length).toString()
    } else {
        musicId
    }
    return getIllegalCharsPattern().matcher("66铃声_${generateFromTitle}_$id").replaceAll("")
}

@WorkerThread
fun Music.Companion.fromLocal(audio: AudioItem, shouldSave: Boolean): Music {
    val realId = idOf(audio)
    // Local audio is looked up and keyed by localId rather than onlineId, which is what
    // isMusicMatched falls back to.
    val item = Music.findByLocalId(realId) ?: Music()
    item.id = realId
    item.localId = realId
    item.title = audio.name
    item.artist = audio.artist
    item.album = audio.album
    item.localFilePath = audio.path
    item.duration = audio.duration
    item.isLiked = false
    // A local audio file is always treated as downloaded and never as liked.
    item.isDownloaded = true
    if (shouldSave) {
        item.save()
    }
    return item
}

@WorkerThread
fun Music.Companion.fromLocal(atlasFeed: AtlasFeed, shouldSave: Boolean): Music {
    val realId = idOf(atlasFeed)
    val item = Music.findByOnlineId(realId) ?: Music()
    item.id = realId
    item.onlineId = realId
    item.title = atlasFeed.title
    item.artist = atlasFeed.author.nickName
    // The URL comes from the first CDN entry, so cdnList must not be empty or first() throws.
    item.url = atlasFeed.musicStoreParam.cdnList.first().url
    item.duration = atlasFeed.musicStoreParam.duration
    item.isLiked = false
    item.isDownloaded = false
    if (shouldSave) {
        item.save()
    }
    return item
}
