package com.velbeno.ringtone.share

// The share sheet under the name the bridge opens it by.
typealias ShareFragment = com.velbeno.ringtone.share.view.ShareFragment
