/*
 * Empty FileProvider subclass with no behavior of its own.
 */
package com.velbeno.ringtone

import android.support.v4.content.FileProvider

class SdkFileProvider : FileProvider()
