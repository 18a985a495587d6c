/*
 * Holds a process-wide flag that is set once the vivo push client has been set up.
 */
package com.velbeno.gifshow.push.vivo;

public final class VivoPushState {
    static boolean initialized = false;
}
