/*
 * Collects feed exposures per llsid and uploads them as a JSON array through the quick-log API, at
 * most once per four-second window. recordExposure queues a feed unless feedLlsids shows it was
 * already sent under that llsid. When the window has passed and the network is up, flushExposures
 * takes that llsid's pending set and serializes it off the main thread. Serializing marks each
 * feed in feedLlsids, and the upload is then retried on failure. Only the set of the llsid being
 * recorded is flushed, so other llsids' feeds wait for their own next call.
 */
package com.velbeno.ringtone.ringtone

import android.text.TextUtils
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.utility.utils.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.WeakHashMap
import java.util.concurrent.Callable

object RingtoneExposureReporter {

    private const val EXPOSURE_WINDOW_MS = 4 * 1000L

    /**
     * LinkedHashSet keeps feeds in arrival order and drops a duplicate queued before its flush.
     */
    private val llsidMap = HashMap<String, LinkedHashSet<RingtoneFeed>>()

    // Do not hold feed strongly.
    val feedLlsids = WeakHashMap<RingtoneFeed, String>()

    private var lastFlushTime: Long = 0

    @Synchronized
    fun recordExposure(ringtoneFeed: RingtoneFeed, llsid: String) {
        if (TextUtils.isEmpty(llsid)) {
            return
        }

        // A feed is marked only when its JSON is built, so a feed already sent under another llsid
        // is queued again under the new one.
        val currentLlsid: String? = feedLlsids[ringtoneFeed]
        if (currentLlsid != null) {
            if (currentLlsid == llsid) {
                /* Already reported under this llsid. */
                return
            }
        }

        if (llsidMap[llsid] == null) {
            llsidMap[llsid] = LinkedHashSet<RingtoneFeed>()
        }

        llsidMap[llsid]?.add(ringtoneFeed)

        // Example: last flush at 10,000 ms; a call at 13,500 only queues, and a call at 14,001
        // flushes. If offline, lastFlushTime is untouched so the next call tries again.
        if (System.currentTimeMillis() - lastFlushTime > EXPOSURE_WINDOW_MS &&
                llsidMap[llsid]!!.size > 0 &&
                NetworkUtils.isNetworkConnected(Application.getInstance())) {
            /* Flush at most once per time window */
            flushExposures(llsid, llsidMap[llsid]!!)
            // Set when the upload is queued, not when it finishes.
            lastFlushTime = System.currentTimeMillis()
        }
    }

    @Synchronized
    private fun flushExposures(llsid: String, set: LinkedHashSet<RingtoneFeed>) {
        // The copy is serialized later on an io thread while the cleared set takes new exposures.
        val list = set.toMutableList()
        set.clear()
        Observable.fromCallable(ExposureJsonBuilder(list, llsid))
            .concatMap(ExposureRequestMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
    }

    class ExposureJsonBuilder(private val feeds: MutableList<RingtoneFeed>,
                              private val llsid: String) : Callable<String> {
        override fun call(): String {
            val toJSONArray = JSONArray()

            for (feed in feeds) {
                val json = JSONObject()
                json.put("id", feed.id)
                json.put("show", "1")
                json.put("expTag", feed.expTag)
                json.put("llsid", llsid)

                // Runs on an io thread, so it takes the object's lock, the same monitor the
                // @Synchronized methods use.
                synchronized(RingtoneExposureReporter) { feedLlsids[feed] = llsid }

                toJSONArray.put(json)
            }
            return toJSONArray.toString()
        }
    }

    object ExposureRequestMapper : Function<String, Observable<*>> {
        override fun apply(t: String): Observable<*> {
            val currentTimeMillis = System.currentTimeMillis()
            // retry(10) resubscribes after an error up to ten times, sending the same JSON again.
            return ApiServiceManager.getApiService()
                .uploadQuickLog("feed",
                    "ringtone", currentTimeMillis, t)
                .retry(10)
        }
    }
}
