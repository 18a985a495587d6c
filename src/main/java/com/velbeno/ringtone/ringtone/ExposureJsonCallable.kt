/*
 * Turns a batch of exposed feeds into a JSON array string, with one object per feed holding id,
 * show "1", expTag and llsid. It also records each feed's llsid for ExposureReporter.
 */
package com.velbeno.ringtone.ringtone

import android.os.Handler
import android.os.Looper
import com.velbeno.ringtone.entity.RingtoneFeed
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.Callable

internal class ExposureJsonCallable(private val list: ArrayList<RingtoneFeed>, private val llsid: String) : Callable<String> {
    override fun call(): String {
        val resultArray = JSONArray()
        var feedJson: JSONObject?
        for (feed in list) {
            feedJson = JSONObject()
            feedJson.put("id", feed.id)
            feedJson.put("show", "1")
            feedJson.put("expTag", feed.expTag)
            feedJson.put("llsid", llsid)
            resultArray.put(feedJson)
            // The map is written on the main thread, so until this post runs, recordExposure can
            // still queue the same feed again.
            Handler(Looper.getMainLooper()).post { ExposureReporter.feedLlsids[feed] = llsid }
        }
        return resultArray.toString()
    }
}
