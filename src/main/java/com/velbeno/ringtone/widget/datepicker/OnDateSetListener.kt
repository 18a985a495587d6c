package com.velbeno.ringtone.widget.datepicker

import java.util.Date

/** Receives the day picked in a [DatePickerBuilder] dialog. */
interface OnDateSetListener {
    fun onDateSet(date: Date)
}
