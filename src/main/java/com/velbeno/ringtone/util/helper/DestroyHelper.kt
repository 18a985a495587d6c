package com.velbeno.ringtone.util.helper

/**
 * Called by the home screen when it is destroyed. Nothing in the app hands it resources to free,
 * so release() has nothing to do.
 */
class DestroyHelper private constructor() {

    fun release() {
    }

    companion object {
        private val INSTANCE = DestroyHelper()

        @JvmStatic
        fun getInstance(): DestroyHelper = INSTANCE
    }
}
