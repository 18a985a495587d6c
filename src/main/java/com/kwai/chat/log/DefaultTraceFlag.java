/*
 * A per-module flag with three boolean states, locked, enabled and visible. A flag starts
 * unlocked, enabled and visible, and each setter can only switch its state to true.
 */
package com.kwai.chat.log;

public final class DefaultTraceFlag implements TraceFlag {

    private boolean locked = false;
    private boolean enabled = true;
    private boolean visible = true;
    /**
     * Stored by the constructor but not read by any method of this class.
     */
    private String name;

    public DefaultTraceFlag(String name) {
        this.name = name;
    }

    @Override
    public final boolean isLocked() {
        return locked;
    }

    @Override
    public final void lock() {
        locked = true;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void enable() {
        enabled = true;
    }

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final void show() {
        visible = true;
    }

}
