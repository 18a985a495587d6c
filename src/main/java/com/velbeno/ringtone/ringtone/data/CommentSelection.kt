/*
 * Pairs a RingtoneComment with a fixed selected flag, both exposed as Java fields.
 */
package com.velbeno.ringtone.ringtone.data

import com.velbeno.ringtone.entity.RingtoneComment

class CommentSelection(@JvmField val comment: RingtoneComment, @JvmField val selected: Boolean)
