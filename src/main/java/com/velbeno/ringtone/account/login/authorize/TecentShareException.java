/*
 * ShareException that keeps its error message in its own field and returns that field from
 * getMessage instead of the superclass value.
 */
package com.velbeno.ringtone.account.login.authorize;

import com.velbeno.ringtone.account.login.ShareException;

public class TecentShareException extends ShareException {
    public String mErrorMessage;
    public TecentShareException(String errorMessage) {
        super(errorMessage);
        mErrorMessage = errorMessage;
    }

    @Override
    public String getMessage() {
        return mErrorMessage;
    }
}
