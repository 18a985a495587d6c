/*
 * Sets up the auth SDK for the middleware and hands out its authorizer. init gives AuthSdk a new
 * AuthContext built on the application context and carries over any callback already set on
 * AuthSdk. getAuthorizer returns the shared AuthorizerImpl, and registerCallback passes to
 * AuthorizerImpl.register. init must run before authorize, which reads that context.
 */
package com.kwai.authwrapper;

import android.content.Context;

import com.kwai.auth.AuthCallback;
import com.kwai.auth.AuthContext;
import com.kwai.auth.AuthSdk;
import com.kwai.middleware.authcore.api.Authorizer;
import com.kwai.middleware.authcore.api.AuthCallbackKey;
import com.kwai.middleware.authcore.api.AuthModule;

public final class AuthModuleImpl implements AuthModule {

    public static final class AuthModuleHolder {
        /**
         * The holder class creates the single instance the first time getInstance is called.
         */
        private static final AuthModule INSTANCE = new AuthModuleImpl();

        public static AuthModule getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public void init(Context context) {
        AuthSdk authSdk = AuthSdk.getInstance();
        // Using the application context keeps the long-lived AuthContext from holding on to the
        // caller's Activity.
        Context applicationContext = context.getApplicationContext();
        authSdk.authContext = new AuthContext(applicationContext);
        AuthContext authContext = authSdk.authContext;
        // a callback registered before init is handed to the new context
        AuthCallback callback = AuthSdk.callback;
        if (callback != null) {
            authContext.callback = callback;
        }
    }

    @Override
    public Authorizer getAuthorizer() {
        return AuthorizerImpl.getInstance();
    }

    @Override
    public void registerCallback(AuthCallbackKey callback) {
        AuthorizerImpl.register(callback);
    }
}
