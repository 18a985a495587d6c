package com.solmetix.security.accessibilitysuper.config;

/**
 * The feature whose permissions are being requested (40 call show, 48 float ball, 49 flash
 * alert): set by the feature before it calls prepare, read when a repair needs its items.
 */
public final class AccessibilityConfig {
    public static int currentId = 40;
}
