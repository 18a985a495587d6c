/*
 * A flag per module with locked, enabled and visible states.
 */
package com.kwai.chat.log;

public interface TraceFlag {

    public boolean isLocked();

    public void lock();

    public boolean isEnabled();

    public void enable();

    public boolean isVisible();

    public void show();

}
