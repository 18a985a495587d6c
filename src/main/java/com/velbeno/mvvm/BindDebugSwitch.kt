/*
 * Holds an on/off flag, off until setEnabled is called.
 */
package com.velbeno.mvvm

object BindDebugSwitch {
    private var enabled = false
    fun setEnabled(enabled : Boolean){
        this.enabled = enabled
    }

    fun isEnabled()= enabled
}
