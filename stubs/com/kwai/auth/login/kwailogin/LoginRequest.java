// Stands in for the Kuaishou OpenSDK's login request. Its task stands in for the Kuaishou app or
// login page: it answers at once with an authorization code for the requesting app.
package com.kwai.auth.login.kwailogin;

import android.app.Activity;

import com.kwai.auth.AuthCallback;
import com.kwai.auth.AuthSdk;
import android.os.Bundle;

import com.kwai.auth.login.kwailogin.applogin.AppLoginResponse;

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
      Bundle answer = new Bundle();
      answer.putInt("kwai_response_error_code", 1);
      answer.putString("kwai_response_code", "code-" + request.appId);
      answer.putString("kwai_state", request.extra);
      callback.onSuccess(new AppLoginResponse(answer));
    }
  }
}
