// Stands in for the Kwai auth-core SDK's per-platform sign-in module.
package com.kwai.middleware.authcore.api;

import android.content.Context;

public interface AuthModule {
  void init(Context context);

  Authorizer getAuthorizer();

  void registerCallback(AuthCallbackKey callback);
}
