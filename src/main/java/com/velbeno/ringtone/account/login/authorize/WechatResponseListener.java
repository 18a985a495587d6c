/*
 * Single-method callback through which an authorization outcome arrives as an AuthResponse.
 */
package com.velbeno.ringtone.account.login.authorize;

public interface WechatResponseListener {
    void onWechatResponse(AuthResponse response);
}
