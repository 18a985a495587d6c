package com.velbeno.ringtone.util

interface DelayShowAble {

    enum class State {
        UNKNOWN,
        SHOWN,
        HIDDEN
    }

    fun onShown();

    fun onHidden();

}
