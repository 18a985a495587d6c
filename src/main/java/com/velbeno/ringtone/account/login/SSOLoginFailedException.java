/*
 * Unchecked error that the WeChat login activity puts in its RESULT_CANCELED intent when
 * authorization fails, carrying the reported message.
 */
package com.velbeno.ringtone.account.login;

public class SSOLoginFailedException extends RuntimeException {
    public SSOLoginFailedException() {
        super();
    }

    public SSOLoginFailedException(String detailMessage) {
        super(detailMessage);
    }

    public SSOLoginFailedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SSOLoginFailedException(Throwable throwable) {
        super(throwable);
    }
}
