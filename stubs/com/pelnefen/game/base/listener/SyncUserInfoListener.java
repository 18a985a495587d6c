// Stand-in for the Leto mini-game SDK's account-sync callback (the SDK is not served).
package com.pelnefen.game.base.listener;

import com.pelnefen.game.base.bean.LoginResultBean;

public interface SyncUserInfoListener {
  void onSuccess(LoginResultBean result);

  void onFail(String code, String message);
}
