/*
 * Sorts by RingtoneComment timestamp in ascending order, using compareValues; each item is cast to
 * RingtoneComment, so any other type throws ClassCastException.
 */
package com.velbeno.ringtone.ringtone.controlviews

import com.velbeno.ringtone.entity.RingtoneComment

@Suppress("UNCHECKED_CAST")
class TimestampComparator2<T> : Comparator<T> {
  override fun compare(a: T, b: T) = compareValues((a as RingtoneComment).timestamp, (b as RingtoneComment).timestamp)
}
