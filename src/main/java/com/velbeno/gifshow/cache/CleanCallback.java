/*
 * Lets a caller of cleanCache stop early, given the index, the total and the manager after each
 * file.
 */
package com.velbeno.gifshow.cache;

public interface CleanCallback {
    boolean shouldStop(int index, int size, Object cache);
}
