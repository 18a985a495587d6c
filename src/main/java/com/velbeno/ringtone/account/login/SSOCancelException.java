/*
 * Unchecked marker exception put in a login result intent on cancel.
 */
package com.velbeno.ringtone.account.login;

public class SSOCancelException extends RuntimeException {
    public SSOCancelException() {
        super();
    }
}
