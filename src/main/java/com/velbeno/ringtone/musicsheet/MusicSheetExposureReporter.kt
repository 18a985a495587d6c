/*
 * Batches music sheet exposures per llsid and uploads them as a JSON log. recordExposure adds a
 * sheet to the pending set for its llsid. Once the interval since the last upload has passed and
 * the network is up, it hands that set to reportExposures, which empties it and builds and sends
 * the payload on the io scheduler. sheetToLlsid, filled while the payload is built, suppresses
 * repeat exposures of a sheet under the same llsid.
 */
package com.velbeno.ringtone.musicsheet

import android.text.TextUtils
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.api.ApiServices
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.utility.utils.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import java.util.WeakHashMap
import java.util.concurrent.Callable

object MusicSheetExposureReporter {
    /**
     * Pending sheets keyed by llsid. The LinkedHashSet drops duplicates and keeps exposure order;
     * sets are emptied but never removed.
     */
    private val llsidToSheets = HashMap<String, LinkedHashSet<MusicSheet>>()
    /**
     * Last llsid each sheet was uploaded under; weak keys let sheets be collected.
     */
    private val sheetToLlsid = WeakHashMap<MusicSheet, String>()
    private var lastReportTime: Long = 0L
    private var reportIntervalMs: Long = 4000L

    @JvmStatic
    val sheetLlsidMap: WeakHashMap<MusicSheet, String>
        get() = sheetToLlsid

    // Exposures are collected per llsid and flushed at most once per interval.
    @Synchronized fun recordExposure(musicSheet: MusicSheet, llsid: String) {
        if (TextUtils.isEmpty(llsid)) {
            return
        }

        if (sheetToLlsid[musicSheet] != null && sheetToLlsid[musicSheet] == llsid) {
            return
        }

        if (llsidToSheets[llsid] == null) {
            llsidToSheets[llsid] = LinkedHashSet<MusicSheet>()
        }

        llsidToSheets[llsid]?.add(musicSheet)
        // Only the current llsid's set is flushed, and lastReportTime starts at 0, so the first
        // call flushes at once. With 4000 ms, calls 1000 and 3000 ms after an upload only queue;
        // one 4001 ms after flushes everything queued for that llsid.
        if (System.currentTimeMillis() - lastReportTime > reportIntervalMs) {
            if (llsidToSheets[llsid]!!.size > 0 && NetworkUtils.isNetworkAvailable(Application.getAppContext())) {
                reportExposures(llsid, llsidToSheets[llsid]!!)
                lastReportTime = System.currentTimeMillis()
            }
        }
    }

    @Synchronized private fun reportExposures(llsid: String, musicSheets: LinkedHashSet<MusicSheet>) {
        // Copies before clearing so the upload keeps its sheets while the same set gathers new
        // exposures.
        val sheets: MutableList<MusicSheet> = musicSheets.toCollection(ArrayList())
        musicSheets.clear()

        Observable
                .fromCallable(Callable<String> {
                    val jsonArray = JSONArray()

                    sheets.forEach { sheet: MusicSheet ->
                        val map: JSONObject = JSONObject()
                        map.put("id", sheet.id)
                        map.put("show", "1")
                        map.put("expTag", sheet.expTag)
                        map.put("llsid", llsid)

                        // Runs on an io thread, so it takes the object's monitor, the same lock
                        // the @Synchronized methods hold.
                        synchronized(MusicSheetExposureReporter) { sheetLlsidMap.put(sheet, llsid) }

                        jsonArray.put(map)
                    }
                    return@Callable jsonArray.toString()
                })
                .concatMap { jsonText: String ->
                    ApiServices.getApiService().uploadQuickLog("musicSheet", "musicSheet",
                            System.currentTimeMillis(), jsonText)
                            .retry(10L)
                }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
    }

}
