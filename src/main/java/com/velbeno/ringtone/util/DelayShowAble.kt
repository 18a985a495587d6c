/*
 * Contract for something that reports when it is seen or not seen, exposing a shown, hidden or
 * unknown state as live data.
 */
package com.velbeno.ringtone.util

import com.kwai.app.common.utils.BooleanLiveData

interface DelayShowAble {

    enum class State {
        UNKNOWN,
        SHOWN,
        HIDDEN
    }

    fun onBeenSeen();

    fun onNotBeenSeen();

    fun getState(): BooleanLiveData<State>

}
