/*
 * Callback interface through which an authorization step hands back its AuthorizeResult when it
 * finishes.
 */
package com.velbeno.ringtone.account.login.authorize;

public interface AuthorizeCallback {
    void onAuthorizeResult(AuthorizeResult result);
}
