/*
 * Bridges middleware auth calls to the Kwai auth SDK. authorize checks the caller's Activity and,
 * for login type 1, the installed app and its API version, then hands a LoginTask to TaskExecutor.
 * Each failed check is reported through authContext.callback with its own error code. register
 * wraps a middleware key in an AuthCallback that converts SDK responses through convertResponse,
 * and sets it as the SDK callback.
 */
package com.kwai.authwrapper;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.kwai.auth.AuthCallback;
import com.kwai.auth.AuthContext;
import com.kwai.auth.AuthSdk;
import com.kwai.auth.common.BaseAuthResponse;
import com.kwai.auth.utils.AppVersions;
import com.kwai.chat.sdk.task.TaskExecutor;
import com.kwai.auth.login.kwailogin.LoginRequest;
import com.kwai.middleware.authcore.AuthRequest;
import com.kwai.middleware.authcore.api.Authorizer;
import com.kwai.middleware.authcore.api.AuthCallbackKey;
import com.kwai.middleware.authcore.api.AuthResponse;

import java.util.HashMap;
import java.util.Map;

public final class AuthorizerImpl implements Authorizer {

    /**
     * Static map holding the entry for the most recently registered key only.
     */
    private static Map<AuthCallbackKey, AuthCallback> callbacks = new HashMap<>();

    /**
     * Copies auth code, result code, error message, state, code and access token one to one into a
     * new middleware AuthResponse.
     */
    static AuthResponse convertResponse(BaseAuthResponse response) {
        AuthResponse authResponse = new AuthResponse();
        authResponse.setAuthCode(response.getAuthCode());
        authResponse.setResultCode(response.getResultCode());
        authResponse.setErrorMessage(response.getErrorMessage());
        authResponse.setState(response.state);
        authResponse.setCode(response.code);
        authResponse.setAccessToken(response.accessToken);
        return authResponse;
    }

    static Authorizer getInstance() {
        return AuthorizerHolder.INSTANCE;
    }

    @Override
    public void authorize(AuthRequest request) {
        AuthContext authContext = AuthSdk.getInstance().authContext;
        // activityRef may already be cleared; a null or finishing Activity ends in error -1009.
        Activity activity = request.activityRef.get();
        LoginRequest loginRequest = new LoginRequest(request.appId, request.scope, request.loginType,
                request.authMode, request.extra);
        if (activity != null && !activity.isFinishing()) {
            // app login needs an installed Kwai app that supports the API
            if (loginRequest.loginType == 1) {
                // Without the app, error -1005 is reported and no task starts.
                if (!authContext.isAppInstalled()) {
                    Log.e("KwaiApi", "Please install latest kwai app");
                    authContext.callback.onFailure(loginRequest.appId, -1005, "CODE_CANCEL_NO_APP");
                    return;
                }
                authContext.loadAppInfo();
                // The API version is checked after loadAppInfo; a value of 1 or less is rejected
                // with -1006.
                if (AppVersions.getApiVersion(authContext.context) <= 1) {
                    Log.e("KwaiApi", "Please install latest kwai app that support kwai api");
                    authContext.callback.onFailure(loginRequest.appId, -1006, "CODE_CANCEL_APP_UNSUPPORT");
                    return;
                }
            }
            // Only after every check passes is the task handed to TaskExecutor; login types other
            // than 1 skip the app checks.
            TaskExecutor.execute(new LoginRequest.LoginTask(loginRequest, activity));
            return;
        }
        Log.e("KwaiApi", "Please don't finish activity");
        authContext.callback.onFailure(loginRequest.appId, -1009, "CODE_FAIL_GHOST_ACTIVITY");
    }

    static void register(final AuthCallbackKey key) {
        AuthCallback callback = new AuthCallback() {
            @Override public void onSuccess(@NonNull BaseAuthResponse response) {
                key.onSuccess(convertResponse(response));
            }

            @Override public void onFailure(String appId, int errorCode, String errorMsg) {
                key.onFailure(appId, errorCode, errorMsg);
            }
        };
        // Calling register again replaces the SDK callback as well, so an earlier key stops
        // receiving results.
        callbacks.clear();
        callbacks.put(key, callback);
        AuthSdk.getInstance().setCallback(callback);
    }

    private static final class AuthorizerHolder {
        private static final AuthorizerImpl INSTANCE = new AuthorizerImpl();
    }
}
