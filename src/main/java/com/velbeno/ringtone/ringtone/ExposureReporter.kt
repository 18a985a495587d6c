/*
 * Batches feed exposures by llsid and uploads them at most once per flush interval. recordExposure
 * queues a feed under its llsid, and skips feeds whose recorded llsid already matches. Once the
 * interval has passed and the network is up, flushExposures sends that llsid's queue through
 * ExposureJsonCallable and ExposureRequestMapper on the io scheduler.
 */
package com.velbeno.ringtone.ringtone

import android.text.TextUtils
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.utility.utils.NetworkUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.WeakHashMap

object ExposureReporter {

    /**
     * Starts at 0, so the first exposure seen while online flushes immediately.
     */
    private var lastFlushTime: Long = 0

    private var flushIntervalMillis = 4000L //4 秒 flush 一次

    /**
     * 每个llsid 以及属于这个llsid 的 feeds
     */
    private val llsidFeeds = HashMap<String, LinkedHashSet<RingtoneFeed>>()

    /**
     * 记录 ringtoneFeed 的 llsid
     */
    val feedLlsids = WeakHashMap<RingtoneFeed, String>()


    /**
     * 上报曝光
     */
    @Synchronized
    fun recordExposure(ringtoneFeed: RingtoneFeed, llsid: String) {
        if (TextUtils.isEmpty(llsid)) {
            return
        }

        if (feedLlsids[ringtoneFeed] != null && feedLlsids[ringtoneFeed] == llsid) {
            return // 已曝光
        }

        if (llsidFeeds[llsid] == null) {
            llsidFeeds[llsid] = LinkedHashSet()
        }
        llsidFeeds[llsid]?.add(ringtoneFeed)
        // Only this call's llsid is flushed. Example: with the last flush at 10000, a call at
        // 13000 only queues, and one at 14500 sends the whole queue.
        if (System.currentTimeMillis() - lastFlushTime > flushIntervalMillis
                && llsidFeeds[llsid]!!.size > 0 && NetworkUtils.isNetworkConnected(Application.getAppContext())) {
            flushExposures(llsid, llsidFeeds[llsid]!!)
            lastFlushTime = System.currentTimeMillis()
        }
    }

    /**
     * 上报曝光
     */
    private @Synchronized
    fun flushExposures(llsid: String, set: LinkedHashSet<RingtoneFeed>) {
        val list = ArrayList(set)
        // Cleared before the async upload so feeds recorded meanwhile start a new batch. Results
        // and errors go to empty consumers and are dropped.
        set.clear() //上报了就从记录中移除
        Observable.fromCallable(ExposureJsonCallable(list, llsid))
                .concatMap(ExposureRequestMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
    }

}
