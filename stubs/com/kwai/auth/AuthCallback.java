// Stands in for the Kuaishou OpenSDK's authorization result callback.
package com.kwai.auth;

import com.kwai.auth.common.BaseAuthResponse;

public interface AuthCallback {
  void onSuccess(BaseAuthResponse response);

  void onFailure(String appId, int errorCode, String errorMsg);
}
