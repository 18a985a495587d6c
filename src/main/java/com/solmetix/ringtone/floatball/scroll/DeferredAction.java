/*
 * Runs execute, then clears running; if execute throws, running stays true.
 */
package com.solmetix.ringtone.floatball.scroll;

/**
 * 延时操作
 */
public abstract class DeferredAction implements Runnable {

    public boolean running;

    public abstract void execute();

    @Override
    public final void run() {
        execute();
        running = false;
    }
}
