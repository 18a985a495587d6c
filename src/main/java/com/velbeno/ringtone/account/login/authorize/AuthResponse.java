/*
 * Mutable holder of an authorization outcome: flags, error code, message and payload.
 */
package com.velbeno.ringtone.account.login.authorize;

/**
 * 平台授权使用
 */
public final class AuthResponse {
    public boolean isSuccess;
    public boolean isCancelled;
    public int errorCode;
    public String errorMessage;
    public Object data;
}
