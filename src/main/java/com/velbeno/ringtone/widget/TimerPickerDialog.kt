package com.velbeno.ringtone.widget

import android.app.Activity
import android.app.TimePickerDialog

/**
 * Picks a duration as hours and minutes (24-hour wheels), starting at the given values.
 */
class TimerPickerDialog private constructor(private val builder: Builder, private val activity: Activity) {

    interface Listener {
        fun onTimeSet(hour: Int, minute: Int)

        fun onCancel()
    }

    class Builder {
        internal var hour = 0
        internal var minute = 0
        internal var listener: Listener? = null

        fun setHour(hour: Int) = apply { this.hour = hour }

        fun setMinute(minute: Int) = apply { this.minute = minute }

        fun setListener(listener: Listener) = apply { this.listener = listener }

        fun attach(activity: Activity) = TimerPickerDialog(this, activity)
    }

    fun show() {
        val dialog = TimePickerDialog(activity, TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            builder.listener?.onTimeSet(hour, minute)
        }, builder.hour, builder.minute, true)
        dialog.setOnCancelListener { builder.listener?.onCancel() }
        dialog.show()
    }
}
