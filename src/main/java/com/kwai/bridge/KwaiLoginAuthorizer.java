/*
 * Adapts the AuthSdk login flow to the middleware LoginHandler interface. register wraps a
 * middleware AuthCallback in an AuthListener that converts either an AuthResponse or failure
 * details into an AuthResult, then installs that listener on AuthSdk. login turns an AuthRequest
 * into a KwaiLoginRequest, checks the activity and, for login type 1, the app's presence and API
 * level, then runs the request's DialogRunnable on TaskExecutor. Every rejection is reported
 * through client.listener with a negative code, so AuthSdk's client and its listener must be set
 * before login.
 */
package com.kwai.bridge;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.kwai.auth.AuthClient;
import com.kwai.auth.AuthListener;
import com.kwai.auth.AuthSdk;
import com.kwai.auth.common.AuthResponse;
import com.kwai.auth.login.kwailogin.KwaiLoginRequest;
import com.kwai.auth.util.PackageUtils;
import com.kwai.chat.sdk.task.TaskExecutor;
import com.kwai.middleware.authcore.AuthRequest;
import com.kwai.middleware.authcore.api.AuthCallback;
import com.kwai.middleware.authcore.api.AuthResult;
import com.kwai.middleware.authcore.api.LoginHandler;

import java.util.HashMap;
import java.util.Map;

public final class KwaiLoginAuthorizer implements LoginHandler {

  /**
   * Registering the same callback twice replaces its earlier listener in this map; entries are
   * never removed in this class.
   */
  private static Map<AuthCallback, AuthListener> callbackMap = new HashMap<>();

  static LoginHandler getInstance() {
    return InstanceHolder.INSTANCE;
  }

  static void register(final AuthCallback callback) {
    AuthListener listener = new AuthListener() {
      @Override
      public final void onSuccess(@NonNull AuthResponse response) {
        AuthResult result = new AuthResult();
        // A success copies the command, error fields, package, app id and data from the response.
        result.setCommand(response.getCommand());
        result.setErrorCode(response.getErrorCode());
        result.setErrorMessage(response.getErrorMessage());
        result.setPackageName(response.responsePackage);
        result.setAppId(response.responseAppId);
        result.setData(response.responseData);
        callback.onResult(result);
      }

      @Override
      public final void onFailure(String logId, int errorCode, String errorMessage) {
        // A failure result carries only the code and message; logId is not passed on.
        AuthResult result = new AuthResult();
        result.setErrorCode(errorCode);
        result.setErrorMessage(errorMessage);
        callback.onResult(result);
      }
    };

    callbackMap.put(callback, listener);
    // The newest registration becomes the listener handed to AuthSdk.
    AuthSdk.getInstance().setAuthListener(listener);
  }

  @Override
  public final void login(AuthRequest request) {
    AuthClient client = AuthSdk.getInstance().client;
    // get() may return null; that case falls through to the -1009 failure below.
    Activity activity = request.activityRef.get();
    KwaiLoginRequest kwaiLoginRequest = new KwaiLoginRequest(request.appId, request.scope, request.requestId, request.redirectUrl, request.loginType);
    if (activity != null && !activity.isFinishing()) {
      // Only login type 1 needs the app installed and a sufficient API level; any other type goes
      // straight to the dialog.
      if (kwaiLoginRequest.loginType == 1) {
        if (!client.isAppInstalled()) {
          client.listener.onFailure(kwaiLoginRequest.requestId, -1005, "CODE_CANCEL_NO_APP");
          return;
        }
        client.prepare();
        // Login through the app needs an authorization SDK version above 1.
        if (PackageUtils.getKwaiApiLevel(client.context) <= 1) {
          // A level of 0, returned when the app is absent or has no such meta-data key, fails here
          // as well, as does 1; 2 passes.
          client.listener.onFailure(kwaiLoginRequest.requestId, -1006, "CODE_CANCEL_APP_UNSUPPORT");
          return;
        }
      }
      // DialogRunnable is an inner class, so each runnable is bound to this particular
      // kwaiLoginRequest.
      TaskExecutor.execute(kwaiLoginRequest.new DialogRunnable(activity));
    } else {
      client.listener.onFailure(kwaiLoginRequest.requestId, -1009, "CODE_FAIL_GHOST_ACTIVITY");
    }
  }

  private static final class InstanceHolder {
    private static final KwaiLoginAuthorizer INSTANCE = new KwaiLoginAuthorizer();
  }
}
