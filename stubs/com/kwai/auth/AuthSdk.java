// Stands in for the Kuaishou OpenSDK's entry: the shared context and the result callback.
package com.kwai.auth;

public final class AuthSdk {
  private static final AuthSdk INSTANCE = new AuthSdk();

  public static AuthCallback callback;
  public AuthContext authContext;

  public static AuthSdk getInstance() {
    return INSTANCE;
  }

  public void setCallback(AuthCallback authCallback) {
    callback = authCallback;
    if (authContext != null) {
      authContext.callback = authCallback;
    }
  }
}
