// Stands in for the Kwai login SDK's handler of third-party (SNS) sign-in results.
package com.kwai.middleware.login.base;

import com.kwai.middleware.login.model.LoginInfo;

public interface SnsLoginHandler {
  void loginWithAccessToken(String snsType, String accessToken, LoginCallback<LoginInfo> callback);

  void loginWithCode(String snsType, String code, LoginCallback<LoginInfo> callback);
}
