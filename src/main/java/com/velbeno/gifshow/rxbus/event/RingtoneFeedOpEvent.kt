/*
 * Event that pairs a RingtoneFeed with a RingtoneOp, both exposed as Java fields.
 */
package com.velbeno.gifshow.rxbus.event

import com.velbeno.ringtone.entity.RingtoneFeed

class RingtoneFeedOpEvent(@JvmField val ringtoneFeed: RingtoneFeed, @JvmField val ringtoneOp: RingtoneOp)
