/*
 * Routes third-party logins through per-platform auth modules and hands their results to the login
 * service. init stores the context provider and, when AuthModuleImpl supplies a module, registers
 * it as the KWAI handler with a result callback. authorize then finds the platform's module,
 * starts authorization and remembers the caller's callback under the request id. The module's
 * callback removes that entry and logs in with the code or token under an "appId_platformId" name.
 * init must run before authorize, or every platform is reported unsupported.
 */
package com.kwai.middleware.authcore;

import android.text.TextUtils;

import com.kwai.authwrapper.AuthModuleImpl;
import com.kwai.middleware.authcore.api.AuthCallbackKey;
import com.kwai.middleware.authcore.api.AuthModule;
import com.kwai.middleware.authcore.api.AuthResponse;
import com.kwai.middleware.authcore.common.AuthFailedException;
import com.kwai.middleware.login.base.LoginCallback;
import com.kwai.middleware.login.base.LoginManager;
import com.kwai.middleware.login.model.LoginInfo;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public final class AuthManager {

    //region singleton
    private final static class AuthManagerHolder {
        /**
         * Created when the holder class first loads, that is on the first getInstance call, with
         * no explicit locking.
         */
        private final static AuthManager instance = new AuthManager();

        public static AuthManager getInstance() {
            return instance;
        }
    }

    public final static AuthManager getInstance() {
        return AuthManagerHolder.getInstance();
    }

    //endregion

    public final Map<AuthPlatform, AuthModule> platformHandlers = new EnumMap<>(AuthPlatform.class);
    /**
     * Pending callbacks keyed by request id; a repeated id replaces the earlier callback.
     */
    final Map<String, LoginCallback<LoginInfo>> pendingLogins = new HashMap<>();

    public AuthContextProvider provider;

    public final void init(AuthContextProvider provider) {
        this.provider = provider;

        final AuthPlatform authPlatform = AuthPlatform.KWAI;
        AuthModule module = AuthModuleImpl.AuthModuleHolder.getInstance();
        // The callbacks below read the singleton's provider and map, which are the ones just set
        // only when init runs on the singleton itself.
        final AuthManager manager = getInstance();
        if (module != null) {
            module.init(manager.provider.getContext());
            manager.platformHandlers.put(authPlatform, module);
            module.registerCallback(new AuthCallbackKey() {
                @Override
                public void onSuccess(AuthResponse response) {
                    // A code wins over a token; if both are empty nothing is done and the pending
                    // callback stays in the map. With app id abc the name is abc_kuaishou.
                    if (!TextUtils.isEmpty(response.getCode())) {
                        LoginManager.getInstance().getLoginService().loginWithCode(String.format("%s_%s", manager.provider.getAppId(), authPlatform.getId()), response.getCode(), manager.pendingLogins.remove(response.getRequestId()));
                    } else if (!TextUtils.isEmpty(response.getToken())) {
                        LoginManager.getInstance().getLoginService().loginWithToken(String.format("%s_%s", manager.provider.getAppId(), authPlatform.getId()), response.getToken(), manager.pendingLogins.remove(response.getRequestId()));

                    }
                }

                @Override
                public void onFailure(String requestID, int code, String message) {
                    // Acts only when a callback was pending, and tells it of the failure. Removing
                    // it means a later result for the same id finds nothing.
                    LoginCallback<LoginInfo> loginCallback = manager.pendingLogins.remove(requestID);
                    if (loginCallback != null) {
                        loginCallback.onFailure(new AuthFailedException(code, message));
                    }
                }
            });
        }
    }

    public final void authorize(AuthPlatform platform, AuthRequest request, LoginCallback<LoginInfo> loginCallback) {
        AuthModule handler;
        // The platform is unsupported when it has no module or the module has no authorizer; the
        // callback is told so at once.
        if ((handler = platformHandlers.get(platform)) == null || handler.getAuthorizer() == null) {
            if (loginCallback != null) {
                loginCallback.onFailure(new AuthFailedException(-2001, "CODE_FAIL_UNSUPPORT_PLATFORM"));
            }
        } else {
            handler.getAuthorizer().authorize(request);
            if (loginCallback != null) {
                // Stored only after the authorizer is called, and only when a callback was given.
                pendingLogins.put(request.requestId, loginCallback);
            }
        }
    }
}
