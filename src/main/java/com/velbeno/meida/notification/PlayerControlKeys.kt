/*
 * Holds the intent extra names and control-type values that notification controls send and
 * PlayerReceiver reads. The receiver matches on these exact strings, so a value changed here must
 * match on both the sending and the receiving side.
 */
package com.velbeno.meida.notification

object PlayerControlKeys {
	// 控制的键
	
	private var KEY_CONTROL_TYPE = "play_control_type"
	
	private var KEY_FEED_ID = "feed_id"
	
	// 控制的动作
	private var ACTION_PLAY = "play"
	
	private var ACTION_PAUSE = "pause"
	
	private var ACTION_NEXT = "next"
	
	private var ACTION_PREVIOUS = "pre"
	
	private var ACTION_CLOSE = "close"
	
	private val ACTIVITY_NAME = "activity"
	
	private var ACTION_LIKE = "like"
	
	private var ACTION_DISLIKE = "dislike"
	
	private var ACTION_DOWNLOAD = "download"
	
	
	/**
	 * 控制关键字
	 */
	val controlTypeKey: String
		get() = KEY_CONTROL_TYPE
	/**
	 * Extra that carries the feed id as a Long; the receiver reads it with a default of 0.
	 */
	val feedIdKey: String
		get() = KEY_FEED_ID
	val playAction: String
		get() = ACTION_PLAY
	
	val pauseAction: String
		get() = ACTION_PAUSE
	
	val nextAction: String
		get() = ACTION_NEXT
	
	val previousAction: String
		get() = ACTION_PREVIOUS
	
	val closeAction: String
		get() = ACTION_CLOSE
	
	val likeAction: String
		get() = ACTION_LIKE
	
	val dislikeAction: String
		get() = ACTION_DISLIKE
	
	val downloadAction: String
		get() = ACTION_DOWNLOAD
}
