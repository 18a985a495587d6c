/*
 * Empty FileProvider subclass, so it behaves exactly like FileProvider.
 */
package com.velbeno.ringtone

import android.support.v4.content.FileProvider

class RingtoneFileProvider : FileProvider()
