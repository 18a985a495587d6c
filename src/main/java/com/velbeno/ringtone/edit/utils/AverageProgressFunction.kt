/*
 * Converts each file finished by downloadAll into batch progress by averaging the shared per-URL
 * progress map over the URL count; the file itself is ignored.
 */
package com.velbeno.ringtone.edit.utils

import io.reactivex.functions.Function
import java.io.File

internal class AverageProgressFunction internal constructor(private val progressMap: MutableMap<String,
        Double>, private val urls: List<String>) : Function<File, Double> {
    @Throws(Exception::class)
    override fun apply(file: File): Double {
        return averageProgress(file)
    }

    private fun averageProgress(file: File): Double {
        var sum = 0.0
        for ((_, progress) in progressMap) {
            sum += progress
        }
        // URLs with no entry yet count as zero, so three URLs with 1.0 and 0.5 recorded give 1.5 /
        // 3 = 0.5.
        return sum / urls.size
    }
}
