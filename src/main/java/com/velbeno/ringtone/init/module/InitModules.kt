package com.velbeno.ringtone.init.module

import com.velbeno.ringtone.device.DeviceIds

/**
 * Values the init modules establish and others read.
 */
class InitModules {
    companion object {
        /** The device's global id, the one the device module set up. */
        fun getGlobalId(): String = DeviceIds.deviceId

        /** The device's maker and model, as the device module set them up. */
        fun getDeviceInfo(): String = DeviceIds.deviceChannel
    }
}
