/*
 * Displays time and date in a vertical layout inflated by every constructor. It is registered with
 * TimeObservable only while attached to a window, so a detached view receives no updates. Each
 * update formats one Date twice, once with a fixed hour:minute pattern and once with a pattern
 * read from resources.
 */
package com.kwai.app.liblocker.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.kwai.app.liblocker.R
import com.kwai.app.liblocker.observable.TimeObservable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Observer

/**
 * Shows the current time and date, refreshed on each TimeObservable notification. Text
 * changes only on a notification, not on attach.
 */
class LockerTimeView : LinearLayout, Observer {

    /**
     * Read in the property initializer, which runs before any constructor body, so the pattern is
     * set before initViews.
     */
    private val dateFormat = context.getString(R.string.locker_date_format)
    private val timeFormat = "HH:mm"

    companion object {
        /**
         * Builds a new SimpleDateFormat on each call, so no formatter is shared between updates;
         * Locale.PRC fixes day and month names whatever the device locale is.
         */
        private fun formatDate(date: Date, format: String): String {
            return SimpleDateFormat(format, Locale.PRC).format(date)
        }
    }

    constructor(c: Context) : super(c) {
        initViews()
    }

    constructor(c: Context, attrs: AttributeSet) : super(c, attrs) {
        initViews()
    }

    constructor(c: Context, attrs: AttributeSet, defStyleAttr: Int) : super(c, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        orientation = VERTICAL
        // Inflates with this as parent, so tv_time and tv_date are found among its children just
        // below.
        View.inflate(context, R.layout.view_locker_date, this)
        timeView = findViewById(R.id.tv_time)
        dateView = findViewById(R.id.tv_date)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        TimeObservable.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        TimeObservable.deleteObserver(this)
        super.onDetachedFromWindow()
    }

    override fun update(observable: Observable?, arg: Any?) {
        // One Date feeds both texts, so time and date cannot disagree around midnight.
        val date = Date()
        timeView.text = formatDate(date, timeFormat)
        dateView.text = formatDate(date, dateFormat)
    }

    /**
     * Assigned in initViews, which every constructor calls; reading them before that would throw.
     */
    private lateinit var timeView: TextView
    private lateinit var dateView: TextView

}
