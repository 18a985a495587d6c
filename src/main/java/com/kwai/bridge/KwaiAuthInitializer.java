/*
 * Implements AuthProvider by wiring up the shared AuthSdk singleton. init builds a fresh
 * AuthClient on the application context and copies any listener already stored in the static
 * AuthSdk.listener onto it. Login and callback registration are delegated to KwaiLoginAuthorizer,
 * whose login reads AuthSdk's client, so init must run first.
 */
package com.kwai.bridge;

import android.content.Context;

import com.kwai.auth.AuthClient;
import com.kwai.auth.AuthListener;
import com.kwai.auth.AuthSdk;
import com.kwai.middleware.authcore.api.AuthCallback;
import com.kwai.middleware.authcore.api.AuthProvider;
import com.kwai.middleware.authcore.api.LoginHandler;

public final class KwaiAuthInitializer implements AuthProvider {

  public static final class ProviderHolder {
    /**
     * Created when ProviderHolder is first loaded; class initialization in the JVM makes this a
     * single instance even across threads.
     */
    private static final AuthProvider INSTANCE = new KwaiAuthInitializer();

    public static AuthProvider getInstance() {
      return INSTANCE;
    }
  }


  @Override
  public final void init(Context context) {
    AuthSdk instance = AuthSdk.getInstance();
    // The application context lives as long as the process, so the client does not keep the
    // caller's activity alive.
    Context applicationContext = context.getApplicationContext();
    // Each init replaces the client, so state set only on an earlier client is dropped unless it
    // also sits in AuthSdk.listener.
    instance.client = new AuthClient(applicationContext);
    AuthClient client = instance.client;
    AuthListener listener = AuthSdk.listener;
    if (listener != null) {
      client.listener = listener;
    }
  }

  @Override
  public final LoginHandler getLoginHandler() {
    return KwaiLoginAuthorizer.getInstance();
  }

  @Override
  public final void registerCallback(AuthCallback callback) {
    KwaiLoginAuthorizer.register(callback);
  }
}
