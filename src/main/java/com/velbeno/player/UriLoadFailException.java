/*
 * Checked exception for a URI that failed to load, optionally wrapping the cause.
 */
package com.velbeno.player;

public class UriLoadFailException extends Exception {
    public UriLoadFailException() {
        super();
    }

    public UriLoadFailException(Throwable e) {
        super(e);
    }
}
