/*
 * Checked exception carrying an optional message and no other state.
 */
package com.velbeno.media;

public class EmptyException extends Exception {
    public EmptyException() {
    }

    public EmptyException(String msg) {
        super(msg);
    }
}
