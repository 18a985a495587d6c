/*
 * Checked IOException subtype for share failures, with an optional detail message.
 */
package com.velbeno.ringtone.account.login;

import java.io.IOException;

public class ShareException extends IOException {
    private static final long serialVersionUID = 5533780027406917513L;

    public ShareException() {
        super();
    }

    public ShareException(String detailMessage) {
        super(detailMessage);
    }
}
