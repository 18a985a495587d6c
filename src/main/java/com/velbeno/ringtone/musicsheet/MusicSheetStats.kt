/*
 * Sends music sheet events two ways: collect, play and share go as one-entry JSON arrays to a
 * quick-log upload, while list-item shows go through the biz logger with a bundle of sheet fields.
 * Show events are sent once per sheet id for the life of the process, tracked in a shared set.
 */
package com.velbeno.ringtone.musicsheet

import android.os.Bundle
import com.kwai.common.rx.utils.checkDisposed
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.log.biz.kanas.normalizeUtf8
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.home.PageLogBuffer
import io.reactivex.internal.functions.Functions
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fire-and-forget: success and error are both ignored, so a failed upload is dropped without
 * retry.
 */
private fun postStats(arrayStr: String) {
  val disposable = ApiManager.apiService.uploadQuickLog("musicSheet", "musicSheet", System.currentTimeMillis(), arrayStr)
      .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
  checkDisposed(disposable)
}

fun MusicSheet.reportCollect() {
  val array = JSONArray()
  val obj = JSONObject()
  obj.put("id", id)
  obj.put("type", type)
  // The three upload reports differ only in this flag key, always set to 1.
  obj.put("clc", 1)
  array.put(obj)

  val arrayStr = array.toString()
  postStats(arrayStr)
}

fun MusicSheet.reportPlay() {
  val array = JSONArray()
  val obj = JSONObject()
  obj.put("id", id)
  obj.put("type", type)
  obj.put("play", 1)
  array.put(obj)

  val arrayStr = array.toString()
  postStats(arrayStr)
}

fun MusicSheet.reportShare() {
  val array = JSONArray()
  val obj = JSONObject()
  obj.put("id", id)
  obj.put("type", type)
  obj.put("s", 1)
  array.put(obj)

  val arrayStr = array.toString()
  // Only sharing also updates the local count, and it does so before the upload starts.
  counts.shareCount++
  postStats(arrayStr)
}

private val sentSheetIds = HashSet<String>()

/**
 * Writes into the given bundle and returns that same bundle.
 */
fun MusicSheet.fillSheetBundle(bundle: Bundle): Bundle {
  bundle.putString("click_user_id", AccountManager.current().userId)
  bundle.putString("ms_id", id)
  bundle.putString("ms_type", type.toString())
  bundle.putString("ms_title", title.normalizeUtf8())
  bundle.putString("ms_author_id", userInfo.userId)
  bundle.putString("ms_author", userInfo.nickName.normalizeUtf8())
  return bundle
}

fun MusicSheet.reportItemShow(llsid: String, position: Int, bundle: Bundle?) {
  // Exposure is recorded on every call, even when the show event was already sent for this id;
  // reportItemShowOnPage records it only the first time.
  MusicSheetExposureReporter.recordExposure(this, llsid)
  if (sentSheetIds.contains(id)) {
    return
  }
  sentSheetIds.add(id)

  val bundle2 = fillSheetBundle(bundle ?: Bundle())
  bundle2.putInt("position", position)
  bundle2.putString("llsid", llsid)

  BizLogProxy.logEventWithParams("MS_LIST_ITEM_SHOW", bundle2)
}

fun MusicSheet.reportItemShowOnPage(pageName: String, llsid: String, position: Int, bundle: Bundle?) {
  if (sentSheetIds.contains(id)) {
    return
  }
  sentSheetIds.add(id)

  MusicSheetExposureReporter.recordExposure(this, llsid)
  val bundle2 = fillSheetBundle(bundle ?: Bundle())
  bundle2.putInt("position", position)
  bundle2.putString("llsid", llsid)

  // Shows for a page that is not current are queued under pageName in PageLogBuffer rather than
  // logged now.
  if (PageLogBuffer.isCurrentPage(pageName)) {
    BizLogProxy.logEventWithParams("MS_LIST_ITEM_SHOW", bundle2)
  } else {
    PageLogBuffer.addPendingLog(pageName, "MS_LIST_ITEM_SHOW", bundle2)
  }
}
