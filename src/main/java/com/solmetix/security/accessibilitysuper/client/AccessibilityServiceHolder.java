package com.solmetix.security.accessibilitysuper.client;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the connected accessibility service and hands its events to the registered listeners. */
public final class AccessibilityServiceHolder {
    private static final AccessibilityServiceHolder INSTANCE = new AccessibilityServiceHolder();

    public volatile AccessibilityService service;
    private final CopyOnWriteArrayList<ClientEventListener> listeners = new CopyOnWriteArrayList<>();

    public static AccessibilityServiceHolder getInstance() {
        return INSTANCE;
    }

    public AccessibilityService getService() {
        return service;
    }

    public void onServiceConnected(AccessibilityService service) {
        this.service = service;
    }

    public void onAccessibilityEvent(AccessibilityService service, AccessibilityEvent event) {
        this.service = service;
        for (ClientEventListener listener : listeners) {
            listener.onAccessibilityEvent(service, event);
        }
    }

    public void register(ClientEventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregister(ClientEventListener listener) {
        listeners.remove(listener);
    }
}
