/*
 * Sorts items by RingtoneComment timestamp in ascending order; any other item fails the cast with
 * ClassCastException.
 */
package com.velbeno.ringtone.ringtone.controlviews

import com.velbeno.ringtone.entity.RingtoneComment

class TimestampComparator<T> : Comparator<T> {
  override fun compare(a: T, b: T) = compareValues((a as RingtoneComment).timestamp, (b as RingtoneComment).timestamp)
}
