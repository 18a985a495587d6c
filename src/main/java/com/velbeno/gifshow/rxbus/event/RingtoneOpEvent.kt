/*
 * Event pairing a non-null RingtoneFeed with the RingtoneOp performed on it.
 */
package com.velbeno.gifshow.rxbus.event

import com.velbeno.ringtone.entity.RingtoneFeed

class RingtoneOpEvent(val ringtoneFeed: RingtoneFeed, val ringtoneOp: RingtoneOp)
