// Stands in for the Kwai login SDK: signs in with a platform authorization code or token. The
// stand-in accepts any non-empty credential and answers for it.
package com.kwai.middleware.login.base;

import com.kwai.middleware.login.model.LoginInfo;

public final class LoginManager {
  private static final LoginManager INSTANCE = new LoginManager();
  private final LoginService loginService = new LoginService();

  public static LoginManager getInstance() {
    return INSTANCE;
  }

  public LoginService getLoginService() {
    return loginService;
  }

  public static final class LoginService {
    public void loginWithCode(String sid, String code, LoginCallback<LoginInfo> callback) {
      answer(sid, code, callback);
    }

    public void loginWithToken(String sid, String token, LoginCallback<LoginInfo> callback) {
      answer(sid, token, callback);
    }

    private void answer(String sid, String credential, LoginCallback<LoginInfo> callback) {
      if (callback == null) {
        return;
      }
      if (credential == null || credential.isEmpty()) {
        callback.onFailure(new IllegalArgumentException("empty credential"));
      } else {
        callback.onSuccess(new LoginInfo(sid, credential));
      }
    }
  }
}
