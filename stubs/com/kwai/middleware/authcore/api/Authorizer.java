// Stands in for the Kwai auth-core SDK's authorization starter.
package com.kwai.middleware.authcore.api;

import com.kwai.middleware.authcore.AuthRequest;

public interface Authorizer {
  void authorize(AuthRequest request);
}
