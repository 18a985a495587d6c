/*
 * Subclass of KwaiLinkService that adds no behavior; onCreate only calls super.
 */
package com.velbeno.ringtone

import com.kwai.chat.kwailink.service.KwaiLinkService

class RTKwaiLinkService : KwaiLinkService() {

    override fun onCreate() {
        super.onCreate()
    }
}
