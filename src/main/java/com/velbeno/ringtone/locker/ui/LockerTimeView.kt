/*
 * A vertical LinearLayout that inflates a time and date layout and shows the current clock in two
 * TextViews. While attached to a window it registers itself with TimeObservable, and each
 * notification reformats both views from a fresh Date. Registration in onAttachedToWindow and
 * removal in onDetachedFromWindow must stay paired so a detached view leaves the observer list.
 */
package com.velbeno.ringtone.locker.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.kwai.app.common.utils.findView
import com.kwai.app.liblocker.observable.TimeObservable
import com.solmetix.android.ringtone.R
import com.velbeno.utility.ResourceUtils
import sg.velbeno.date.DateFormatter
import java.util.Date
import java.util.Observable
import java.util.Observer

class LockerTimeView : LinearLayout, Observer {

  constructor(context: Context) : super(context) {
    initView()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    initView()
  }

  constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
    initView()
  }

  private val timeFormat = ""
  private val dateFormat = ResourceUtils.getString(R.string.locker_date_format)

  private val timeView by findView<TextView>(R.id.tv_time)
  private val dateView by findView<TextView>(R.id.tv_date)

  /**
   * Every constructor calls this; inflating into this view places tv_time and tv_date under it,
   * where the view lookups below search.
   */
  private fun initView() {
    orientation = LinearLayout.VERTICAL
    inflate(context, R.layout.view_locker_date, this)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    TimeObservable.addObserver(this)
  }

  override fun onDetachedFromWindow() {
    TimeObservable.deleteObserver(this)
    super.onDetachedFromWindow()
  }

  /**
   * Both arguments are ignored; the time shown is read from the clock when the notification is
   * delivered.
   */
  override fun update(observable: Observable?, data: Any?) {
    val date = Date()
    timeView.text = DateFormatter.format(date, timeFormat)
    dateView.text = DateFormatter.format(date, dateFormat)
  }

}
