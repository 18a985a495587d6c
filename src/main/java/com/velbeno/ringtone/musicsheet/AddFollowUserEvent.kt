package com.velbeno.ringtone.musicsheet

import java.io.Serializable

// 通知事件
class AddFollowUserEvent : Serializable
