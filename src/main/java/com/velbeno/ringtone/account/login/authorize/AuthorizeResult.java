/*
 * Mutable holder for an authorization outcome: success and cancel flags, an error code and
 * message, and an untyped payload.
 */
package com.velbeno.ringtone.account.login.authorize;

public final class AuthorizeResult {

    public boolean success;

    public boolean cancelled;

    public int errorCode;
    public String errorMessage;

    public Object data;

}
