/*
 * Handles ringtone feed actions and their logging. Like and unlike delegate to
 * RingtoneLikeManager. The download, play-click and use counters are posted through uploadQuickLog
 * as one-element JSON arrays, and list impressions are queued in PageLogBuffer. The shared bundle
 * from genLogBaseBundle carries the id, sanitized title, user id and user name, plus coloring
 * fields when the feed has a coloring item. Impressions are deduplicated by ringtone id for the
 * life of the process.
 */
package com.velbeno.ringtone.log.ringtone

import android.os.Bundle
import android.support.v4.app.Fragment
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.log.biz.getPageName
import com.kwai.log.biz.kanas.Utf8Sanitizer
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.ColoringItem
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.getUserId
import com.velbeno.ringtone.entity.getUserName
import com.velbeno.ringtone.home.PageLogBuffer
import com.velbeno.ringtone.ringtone.RingtoneLikeManager
import io.reactivex.internal.functions.Functions
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Ids already reported as shown, so each item is logged only once
private val ringtoneShownIds = HashSet<String>()

fun RingtoneFeed.doLike() {
    RingtoneLikeManager.instance.like(this)
}

fun RingtoneFeed.doUnlike() {
    RingtoneLikeManager.instance.unlike(this)
}

/**
 * Convenience overload that starts from an empty bundle.
 */
fun RingtoneFeed.genLogBaseBundle(): Bundle {
    return genLogBaseBundle(Bundle())
}

fun RingtoneFeed.genLogBaseBundle(bundle: Bundle): Bundle {
    bundle.putString("id", this.id)
    bundle.putString("title", Utf8Sanitizer.toSafeUtf8(this.title))
    bundle.putString("userId", getUserId())
    bundle.putString("userName", Utf8Sanitizer.toSafeUtf8(getUserName()))
    // Copied to a local so the null check smart-casts; without a coloring item, the two coloring
    // keys are left out of the bundle.
    val coloring: ColoringItem? = this.coloring
    if (coloring != null) {
        bundle.putString("coloringId", coloring.id)
        bundle.putString("coloringTitle", coloring.title)
    }
    return bundle
}

@Throws(JSONException::class)
fun RingtoneFeed.logDownloadAction()
{
    val jsonArray = JSONArray()
    val jsonItem = JSONObject()
    jsonItem.put("id", this.id)
    // The counter here is the string "1", while play click and use send the integer 1, giving
    // payloads such as [{"id":<id>,"d":"1"}].
    jsonItem.put("d", "1")

    jsonArray.put(jsonItem)
    postLog(jsonArray.toString())
}

fun RingtoneFeed.logPlayClick() {
    val jsonArray = JSONArray()
    val jsonItem = JSONObject()
    jsonItem.put("id", this.id)
    jsonItem.put("clc", 1)

    jsonArray.put(jsonItem)
    postLog(jsonArray.toString())
}

fun RingtoneFeed.logUse() {
    val jsonArray = JSONArray()
    val jsonItem = JSONObject()
    jsonItem.put("id", this.id)
    jsonItem.put("use", 1)

    jsonArray.put(jsonItem)
    postLog(jsonArray.toString())
}

/**
 * Uploads with the "feed" and "ringtone" arguments and the current time in milliseconds. Results
 * and errors are ignored, and the subscription goes to RxDisposables.
 */
private fun postLog(msg: String) {
    val disposable = ApiManager.apiService.uploadQuickLog("feed",
            "ringtone",
            System.currentTimeMillis(),
            msg)
            .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer<Throwable>())
    RxDisposables.add(disposable)
}

fun RingtoneFeed.logListItemShow(fragment: Fragment, llsid: String, position: Int, params: Bundle?) {
    val pageName = fragment.getPageName()
    logListItemShow(pageName, llsid, position, params)
}

fun RingtoneFeed.logListItemShow(pageName: String, llsid: String, position: Int, params: Bundle?) {
    if (ringtoneShownIds.contains(id)) {
        return
    }
    // The id is marked as shown before the log is queued, so even an impression that is never
    // flushed is not queued again.
    ringtoneShownIds.add(id)

    val bundle = genLogBaseBundle(params ?: Bundle())
    bundle.putInt("position", position)
    bundle.putString("llsid", llsid)
    // When the page is not the current one, the entry is left in the buffer under pageName.
    PageLogBuffer.addPendingLog(pageName, "RT_LIST_ITEM_SHOW", bundle)
    // Send right away when the page is the one currently shown
    if (PageLogBuffer.isCurrentPage(pageName)) {
        PageLogBuffer.flushPageLogs(pageName)
    }
}
