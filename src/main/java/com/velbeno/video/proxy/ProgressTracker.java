package com.velbeno.video.proxy;

/** How far the proxied resource has come: bytes done and the total (-1 while unknown). */
public final class ProgressTracker {
    public volatile long current;
    public volatile long total = -1;
    /** When tracking began; the cost so far is the time since, in ms. */
    public final long startTime = System.currentTimeMillis();

    public long getCost() {
        return System.currentTimeMillis() - startTime;
    }
}
