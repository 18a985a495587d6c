/*
 * Serializable event payload that carries exactly one RingtoneFeed.
 */
package com.velbeno.ringtone.musicsheet

import com.velbeno.ringtone.entity.RingtoneFeed
import java.io.Serializable

class AddLikeRingtoneFeedEvent(val feed: RingtoneFeed) : Serializable
