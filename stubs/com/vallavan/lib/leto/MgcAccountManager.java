// Stand-in for the Leto mini-game SDK's account link (the SDK is not served). There is no
// mini-game server here, so linking an account and the daily sign-in fail ("game centre
// unavailable") and the game centre is never opened; signing out always succeeds.
package com.vallavan.lib.leto;

import android.content.Context;

import com.vallavan.lib.leto.listener.ILetoSignInStatusListener;
import com.pelnefen.game.base.listener.SyncUserInfoListener;

public final class MgcAccountManager {
  private MgcAccountManager() {}

  public static void syncAccount(Context context, String userId, String mobile, String nickname,
      String portrait, boolean force, SyncUserInfoListener listener) {
    if (listener != null) {
      listener.onFail("-1", "game centre unavailable");
    }
  }

  public static void syncAccount(Context context, String userId, String mobile,
      boolean allowSyncLocalAchieve, SyncUserInfoListener listener) {
    syncAccount(context, userId, mobile, null, null, true, listener);
  }

  public static void exitAccount(Context context, SyncUserInfoListener listener) {
    if (listener != null) {
      listener.onSuccess(null);
    }
  }

  public static void signin(Context context, ILetoSignInStatusListener listener) {
    if (listener != null) {
      listener.onFail("-1", "game centre unavailable");
    }
  }

  public static void getTodaySignInStatus(Context context, ILetoSignInStatusListener listener) {
    signin(context, listener);
  }
}
