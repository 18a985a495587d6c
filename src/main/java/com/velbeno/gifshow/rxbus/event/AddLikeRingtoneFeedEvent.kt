/*
 * Serializable event whose feed id, like count and feed may each be null.
 */
package com.velbeno.gifshow.rxbus.event

import com.velbeno.ringtone.entity.RingtoneFeed

import java.io.Serializable

class AddLikeRingtoneFeedEvent(val feedId: String?, val likeCount : Long ?, val feed : RingtoneFeed?) : Serializable
