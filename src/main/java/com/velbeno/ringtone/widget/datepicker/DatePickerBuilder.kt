package com.velbeno.ringtone.widget.datepicker

import android.app.Activity
import android.app.DatePickerDialog
import java.util.Calendar

/** Builds a day picker dialog that starts at the given time and reports the picked day. */
class DatePickerBuilder {
    private var time = 0L
    private var listener: OnDateSetListener? = null

    fun setTime(time: Long) = apply { this.time = time }

    fun setOnDateSetListener(listener: OnDateSetListener) = apply { this.listener = listener }

    fun build(activity: Activity): DatePickerDialog {
        val calendar = Calendar.getInstance().apply { timeInMillis = time }
        return DatePickerDialog(activity, { _, year, month, day ->
            val picked = Calendar.getInstance().apply { clear(); set(year, month, day) }
            listener?.onDateSet(picked.time)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    }
}
