package com.solmetix.security.accessibilitysuper.client;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/** Gets every event the app's accessibility service receives. */
public interface ClientEventListener {
    void onAccessibilityEvent(AccessibilityService service, AccessibilityEvent event);
}
