package com.velbeno.ringtone.entity

/** The feed author's display name, in the function form log helpers call. */
fun RingtoneFeed.getUserName(): String = userNickName
