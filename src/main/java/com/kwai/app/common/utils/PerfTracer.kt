package com.kwai.app.common.utils

import android.os.SystemClock
import android.util.Log
import android.util.Pair
import java.util.concurrent.ConcurrentHashMap

/** Times named sections: end logs the milliseconds since the matching start. */
object PerfTracer {
    private val starts = ConcurrentHashMap<String, Long>()

    @JvmStatic
    val tracer: PerfTracer
        get() = this

    @JvmStatic
    fun start(name: String) {
        starts[name] = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun begin(name: String) = start(name)

    /** nameProvider gets the (start, end) times and names the section in the log. */
    @JvmStatic
    @JvmOverloads
    fun end(name: String, nameProvider: ((Pair<Long, Long>) -> String)? = null) {
        val start = starts.remove(name) ?: return
        val end = SystemClock.elapsedRealtime()
        Log.d("PerfTracer", "${nameProvider?.invoke(Pair(start, end)) ?: name} $name: ${end - start} ms")
    }
}
