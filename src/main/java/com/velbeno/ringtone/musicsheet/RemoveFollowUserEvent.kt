package com.velbeno.ringtone.musicsheet

import java.io.Serializable

class RemoveFollowUserEvent : Serializable
