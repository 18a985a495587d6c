// Stands in for the Kwai auth-core SDK's authorization result callback.
package com.kwai.middleware.authcore.api;

public interface AuthCallbackKey {
  void onSuccess(AuthResponse response);

  void onFailure(String requestId, int code, String message);
}
