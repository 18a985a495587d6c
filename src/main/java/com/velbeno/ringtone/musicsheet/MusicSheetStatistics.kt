/*
 * Builds analytics parameters and usage reports for a music sheet. fillBundle adds the viewing
 * user's id and the sheet's id, title and author to a Bundle; logItemShow adds list position and
 * llsid, logs it through BizLog and records an exposure. reportPlay and reportShare each wrap the
 * sheet id in a one-element JSON array and pass it to upload, which subscribes with empty
 * consumers, so both results and errors are dropped.
 */
package com.velbeno.ringtone.musicsheet

import android.os.Bundle
import com.kwai.bizlog.BizLog
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiServices
import com.velbeno.ringtone.entity.MusicSheet
import io.reactivex.internal.functions.Functions
import org.json.JSONArray
import org.json.JSONObject

/**
 * 乐单数量统计信息
 */
object MusicSheetStatistics {

  /**
   * Fills and returns the same bundle it was given, so callers can keep adding keys to it.
   */
  fun fillBundle(sheet: MusicSheet, bundle: Bundle): Bundle {
    bundle.putString("click_user_id", AccountManager.getInstance().userId)
    bundle.putString("", sheet.id)
    bundle.putString("ms_title", sheet.title)
    bundle.putString("ms_author_id", sheet.userInfo.userId)
    bundle.putString("ms_author", sheet.userInfo.nickName)
    return bundle
  }

  fun logItemShow(sheet: MusicSheet, llsid: String, i: Int, bundle: Bundle?) {
    // A null bundle is replaced by a new one; a passed bundle is changed in place, so the caller's
    // bundle gains these keys too.
    val itemShowBundle = fillBundle(sheet, bundle ?: Bundle())
    itemShowBundle.putInt("position", i)
    itemShowBundle.putString("llsid", llsid)
    BizLog.logEventWithParams("MS_LIST_ITEM_SHOW", itemShowBundle)
    MusicSheetExposureReporter.recordExposure(sheet, llsid)
  }

  @JvmStatic
  fun reportPlay(musicSheet: MusicSheet) {
    val reqArray = JSONArray()
    val `object` = JSONObject()
    `object`.put("", musicSheet.id)
    `object`.put("", 1)
    reqArray.put(`object`)
    val reqStr = reqArray.toString()
    upload(reqStr)
  }

  @JvmStatic
  fun reportShare(musicSheet: MusicSheet) {
    val reqArray = JSONArray()
    val `object` = JSONObject()
    `object`.put("", musicSheet.id)
    `object`.put("", 1)
    reqArray.put(`object`)
    val reqStr = reqArray.toString()
    // Only shares raise the local count, and it is raised before the upload, whether or not the
    // upload succeeds.
    musicSheet.counts.shareCount++
    upload(reqStr)
  }

  fun upload(reqStr: String) {
    ApiServices.getApi().uploadQuickLog("musicSheet",
        "musicSheet", System.currentTimeMillis(), reqStr).subscribe(Functions.emptyConsumer(),
        Functions.emptyConsumer())
  }
}
