/*
 * Logs music sheet activity over two channels. Named events go through BizLogProxy with a bundle
 * from genLogBaseBundle. Quick logs are posted to ApiManager.apiService.uploadQuickLog as a
 * one-element JSON array of counters. List impressions are queued in PageLogBuffer per page name
 * and deduplicated by sheet id for the life of the process; the Fragment overload only resolves
 * the page name and delegates.
 */
package com.velbeno.ringtone.log.musicsheet

import android.os.Bundle
import android.support.v4.app.Fragment
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.log.biz.getPageName
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.log.biz.kanas.Utf8Sanitizer
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.home.PageLogBuffer
import io.reactivex.internal.functions.Functions
import org.json.JSONArray
import org.json.JSONObject

// Ids already reported as shown, so each item is logged only once
private val musicSheetShownIds = HashSet<String>()

fun MusicSheet.logHomeFeedItemClick() {
    BizLogProxy.logEventWithParams("MS_HOME_FEED_ITEM_CLICK", genLogBaseBundle(Bundle()))
    // A home feed click is reported on both channels: the named event first, then the quick-log
    // click counter.
    logClick()
}

fun MusicSheet.logClick() {
    // Builds a payload such as [{"id":<id>,"type":<type>,"clc":1}]; logPlay and logShare differ
    // only in the counter key.
    val jsonArray = JSONArray()
    val jsonItem = JSONObject()
    jsonItem.put("id", id)
    jsonItem.put("type", type)
    jsonItem.put("clc", 1)
    jsonArray.put(jsonItem)
    postLog(jsonArray.toString())
}

fun MusicSheet.logPlay() {
    val jsonArray = JSONArray()
    val jsonItem = JSONObject()
    jsonItem.put("id", id)
    jsonItem.put("type", type)
    jsonItem.put("play", 1)
    jsonArray.put(jsonItem)
    postLog(jsonArray.toString())
}

fun MusicSheet.logShare() {
    val jsonArray = JSONArray()
    val jsonItem = JSONObject()
    jsonItem.put("id", id)
    jsonItem.put("type", type)
    jsonItem.put("s", 1)
    jsonArray.put(jsonItem)

    // Increments the local share count before the upload, so the count changes even if the post
    // later fails.
    this.counts.shareCount++

    postLog(jsonArray.toString())
}

private fun postLog(msg: String) {
    val disposable = ApiManager.apiService.uploadQuickLog("musicSheet",
            "musicSheet",
            System.currentTimeMillis(),
            msg)
            .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer<Throwable>())
    RxDisposables.add(disposable)
}

fun MusicSheet.genLogBaseBundle(bundle: Bundle): Bundle {
    bundle.putString("click_user_id", AccountManager.currentAccount().userId)
    bundle.putString("ms_id", this.id)
    bundle.putString("ms_type", this.type.toString())
    bundle.putString("ms_title", Utf8Sanitizer.toSafeUtf8(this.title))
    bundle.putString("ms_author_id", this.userInfo.userId)
    bundle.putString("ms_author", Utf8Sanitizer.toSafeUtf8(this.userInfo.nickName))
    return bundle
}

fun MusicSheet.logListItemShow(fragment: Fragment, llsid: String, position: Int, params: Bundle?) {
    val pageName = fragment.getPageName()
    logListItemShow(pageName, llsid, position, params)
}

fun MusicSheet.logListItemShow(pageName: String, llsid: String, position: Int, params: Bundle?) {
    // The first impression of a sheet id wins; later calls with other positions or pages return
    // here.
    if (musicSheetShownIds.contains(id)) {
        return
    }
    musicSheetShownIds.add(id)

    val bundle = genLogBaseBundle(params ?: Bundle())
    bundle.putInt("position", position)
    bundle.putString("llsid", llsid)
    PageLogBuffer.addPendingLog(pageName, "MS_LIST_ITEM_SHOW", bundle)
    // Send right away when the page is the one currently shown
    if (PageLogBuffer.isCurrentPage(pageName)) {
        PageLogBuffer.flushPageLogs(pageName)
    }
}
