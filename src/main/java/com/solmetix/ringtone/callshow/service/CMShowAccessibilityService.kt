/*
 * An accessibility service that hands its connection, and each event together with itself, to the
 * AccessibilityServiceHolder singleton for handling.
 */
package com.solmetix.ringtone.callshow.service

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent
import com.solmetix.security.accessibilitysuper.client.AccessibilityServiceHolder

class CMShowAccessibilityService : AccessibilityService() {
    private var hasReceivedEvent = false

    override fun onServiceConnected() {
        AccessibilityServiceHolder.getInstance().onServiceConnected(this)
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        if (!hasReceivedEvent) {
            hasReceivedEvent = true
        }
        AccessibilityServiceHolder.getInstance().onAccessibilityEvent(this, event)
    }

    /**
     * Interruptions are ignored here.
     */
    override fun onInterrupt() {

    }
}
