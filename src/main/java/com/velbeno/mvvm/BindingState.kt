/*
 * Keeps one process-wide binding flag in a singleton, which callers can query and clear.
 */
package com.velbeno.mvvm

object BindingState {

    private var bindingActive = false

    @JvmStatic
    fun isBindingActive(): Boolean {
        return this.bindingActive
    }

    @JvmStatic
    fun resetBinding() {
        this.bindingActive = false
    }
}
