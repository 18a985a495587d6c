package com.velbeno.ringtone.init.module

import com.velbeno.ringtone.device.DeviceIds

/**
 * Values the init modules establish and others read.
 */
class InitModules {
    companion object {
        /** The device's global id, the one the device module set up. */
        fun getGlobalId(): String = DeviceIds.deviceId
    }
}
