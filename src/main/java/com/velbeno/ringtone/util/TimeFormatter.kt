package com.velbeno.ringtone.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Display forms of a time in milliseconds: relative for posts and comments ("3分钟前"), clock
 * time for messages.
 */
object TimeFormatter {
    private const val MINUTE = 60 * 1000L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    @JvmStatic
    fun format(time: Long): String {
        val elapsed = System.currentTimeMillis() - time
        return when {
            elapsed < MINUTE -> "刚刚"
            elapsed < HOUR -> "${elapsed / MINUTE}分钟前"
            elapsed < DAY -> "${elapsed / HOUR}小时前"
            elapsed < 2 * DAY -> "昨天"
            elapsed < 30 * DAY -> "${elapsed / DAY}天前"
            else -> pattern(time, if (sameYear(time)) "MM-dd" else "yyyy-MM-dd")
        }
    }

    @JvmStatic
    fun formatTime(time: Long): String = format(time)

    @JvmStatic
    fun formatMessageTime(time: Long): String = clock(time)

    @JvmStatic
    fun formatConversationTime(time: Long): String = clock(time)

    private fun clock(time: Long): String {
        val today = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = time }
        val sameDay = today.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
                today.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
        return pattern(time, when {
            sameDay -> "HH:mm"
            sameYear(time) -> "MM-dd HH:mm"
            else -> "yyyy-MM-dd HH:mm"
        })
    }

    private fun sameYear(time: Long): Boolean {
        val then = Calendar.getInstance().apply { timeInMillis = time }
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
    }

    private fun pattern(time: Long, pattern: String): String =
            SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
}

/** The relative display form of a time in ms, as [TimeFormatter.format]. */
fun Long.format(): String = TimeFormatter.format(this)
