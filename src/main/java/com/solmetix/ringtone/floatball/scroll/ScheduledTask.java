/*
 * Runnable that runs execute() and then clears the scheduled flag; if execute() throws, the flag
 * stays set.
 */
package com.solmetix.ringtone.floatball.scroll;

public abstract class ScheduledTask implements Runnable {
    public boolean scheduled;
    
    @Override
    public final void run() {
        execute();
        scheduled = false;
    }
    
    public abstract void execute();
}
