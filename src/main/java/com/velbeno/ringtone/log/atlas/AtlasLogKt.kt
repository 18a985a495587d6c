/*
 * Reports user actions on an atlas feed item as named analytics events through BizLogProxy. Each
 * event carries a common bundle from genLogBaseBundle: the viewer's user id plus the atlas id,
 * title, author id and author name. Per-image actions also add the image index, and play end adds
 * the duration. List-item impressions go through PageLogBuffer instead; they are queued under
 * their page name and deduplicated by atlas id for the life of the process.
 */
package com.velbeno.ringtone.log.atlas

import android.os.Bundle
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.log.biz.kanas.Utf8Sanitizer
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.AtlasFeed
import com.velbeno.ringtone.home.PageLogBuffer

// Ids already reported as shown, so each item is logged only once
private val atlasShownIds = HashSet<String>()

fun AtlasFeed.logUseAudio() {
    BizLogProxy.logEventWithParams("SHARE_ATLAS_USE_AUDIO", genLogBaseBundle(Bundle()))
}

fun AtlasFeed.logQQShare(index: Int) {
    // The index is stored as a string, so 3 becomes "3"; the other per-image events below use the
    // same pattern.
    val bundle = genLogBaseBundle(Bundle()).apply { putString("imageIndex", index.toString()) }
    BizLogProxy.logEventWithParams("SHARE_ATLAS_QQ", bundle)
}

fun AtlasFeed.logWXShare(index: Int) {
    val bundle = genLogBaseBundle(Bundle()).apply { putString("imageIndex", index.toString()) }
    BizLogProxy.logEventWithParams("SHARE_ATLAS_WX", bundle)
}

fun AtlasFeed.logWallPaper(index: Int) {
    val bundle = genLogBaseBundle(Bundle()).apply { putString("imageIndex", index.toString()) }
    BizLogProxy.logEventWithParams("SHARE_ATLAS_WALLPAPER", bundle)
}

fun AtlasFeed.logDownload(index: Int) {
    val bundle = genLogBaseBundle(Bundle()).apply { putString("imageIndex", index.toString()) }
    BizLogProxy.logEventWithParams("SHARE_ATLAS_DOWNLOAD", bundle)
}

fun AtlasFeed.logDownloadAll() {
    BizLogProxy.logEventWithParams("SHARE_ATLAS_DOWNLOAD_ALL", genLogBaseBundle(Bundle()))
}

fun AtlasFeed.logClick() {
    BizLogProxy.logEventWithParams("ATLAS_FEEDS_CLICK", genLogBaseBundle(Bundle()))
}

fun AtlasFeed.logLike() {
    BizLogProxy.logEventWithParams("ATLAS_LIKE", genLogBaseBundle(Bundle()))
}

fun AtlasFeed.logPlay() {
    BizLogProxy.logEventWithParams("ATLAS_PLAY", genLogBaseBundle(Bundle()))
}

fun AtlasFeed.logPlayEnd(duration: Long) {
    val bundle = genLogBaseBundle(Bundle()).apply { putString("duration", duration.toString()) }
    BizLogProxy.logEventWithParams("ATLAS_PLAY_END", bundle)
}

/**
 * Writes into the bundle it is given and returns it, so callers can add extra keys to the result.
 * The title and author nickname pass through Utf8Sanitizer first.
 */
fun AtlasFeed.genLogBaseBundle(bundle: Bundle): Bundle {
    bundle.putString("click_user_id", AccountManager.currentAccount().userId)
    bundle.putString("atlas_id", this.id)
    bundle.putString("atlas_title", Utf8Sanitizer.toSafeUtf8(this.title))
    bundle.putString("atlas_author_id", this.author.userId)
    bundle.putString("atlas_author", Utf8Sanitizer.toSafeUtf8(this.author.nickName))
    return bundle
}

fun AtlasFeed.logListItemShow(pageName: String, llsid: String, position: Int, params: Bundle?) {
    // Nothing in this file clears the set, so an atlas id reports at most one impression per
    // process, whatever page or position it appears at later.
    if (atlasShownIds.contains(id)) {
        return
    }
    atlasShownIds.add(id)

    // A caller-supplied params bundle is filled in place, and the base keys overwrite any of its
    // entries with the same name.
    val bundle = genLogBaseBundle(params ?: Bundle())
    bundle.putInt("position", position)
    bundle.putString("llsid", llsid)
    PageLogBuffer.addPendingLog(pageName, "ATLAS_LIST_ITEM_SHOW", bundle)
    // Send right away when the page is the one currently shown
    if (PageLogBuffer.isCurrentPage(pageName)) {
        PageLogBuffer.flushPageLogs(pageName)
    }
}
