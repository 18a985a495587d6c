// Stands in for the Kuaishou OpenSDK's login request. Its task stands in for the Kuaishou app or
// login page: it answers at once with an authorization code for the requesting app.
package com.kwai.auth.login.kwailogin;

import android.app.Activity;

import com.kwai.auth.AuthCallback;
import com.kwai.auth.AuthSdk;
import com.kwai.auth.common.BaseAuthResponse;

public class LoginRequest {
  public final String appId;
  public final String scope;
  public final int loginType;
  public final String authMode;
  public final String extra;

  public LoginRequest(String appId, String scope, int loginType, String authMode, String extra) {
    this.appId = appId;
    this.scope = scope;
    this.loginType = loginType;
    this.authMode = authMode;
    this.extra = extra;
  }

  public static class LoginTask implements Runnable {
    private final LoginRequest request;
    private final Activity activity;

    public LoginTask(LoginRequest request, Activity activity) {
      this.request = request;
      this.activity = activity;
    }

    @Override
    public void run() {
      AuthCallback callback = AuthSdk.callback;
      if (callback == null) {
        return;
      }
      BaseAuthResponse response = new BaseAuthResponse("code-" + request.appId, 1, null);
      response.code = response.getAuthCode();
      response.state = request.extra;
      callback.onSuccess(response);
    }
  }
}
