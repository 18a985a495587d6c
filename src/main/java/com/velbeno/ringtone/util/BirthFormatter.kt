package com.velbeno.ringtone.util

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Birthday texts of a profile, from the birth time in ms: the date, the age and the star sign.
 */
object BirthFormatter {
    /** 1990-01-01, the birthday a new profile starts with. */
    const val DEFAULT_BIRTHDAY = 631152000000L

    const val DEFAULT_TIME = DEFAULT_BIRTHDAY

    private val SIGNS = arrayOf("摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座")

    /** Day of the month each sign ends on (index = month - 1): before it, the earlier sign. */
    private val SIGN_START_DAYS = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)

    @JvmStatic
    fun formatDate(time: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time))

    @JvmStatic
    fun formatTime(time: Long): String = formatDate(time)

    /** "25岁 · 白羊座". */
    @JvmStatic
    fun formatDetail(time: Long): String = "${getAge(time)}岁 · ${getConstellation(time)}"

    @JvmStatic
    fun getBirthLabel(time: Long): CharSequence = formatDetail(time)

    @JvmStatic
    fun getAge(time: Long): Int {
        val birth = Calendar.getInstance().apply { timeInMillis = time }
        val now = Calendar.getInstance()
        var age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) ||
                (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) &&
                        now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) age--
        return if (age < 0) 0 else age
    }

    @JvmStatic
    fun getConstellation(time: Long): String {
        val birth = Calendar.getInstance().apply { timeInMillis = time }
        val month = birth.get(Calendar.MONTH)
        val day = birth.get(Calendar.DAY_OF_MONTH)
        return if (day < SIGN_START_DAYS[month]) SIGNS[month] else SIGNS[(month + 1) % 12]
    }

    /**
     * Icon of a star-sign chip. The app ships no per-sign art, so every sign gets a transparent
     * placeholder that keeps the icon's room in the chip.
     */
    @JvmStatic
    fun getConstellationIcon(sign: String): Drawable = ColorDrawable(Color.TRANSPARENT)

    /** Text colour of a star-sign chip: the app's secondary text grey (#99A9BF) for every sign. */
    @JvmStatic
    fun getConstellationColor(sign: String): Int = 0xFF99A9BF.toInt()
}
