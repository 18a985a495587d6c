// Stand-in for the Leto mini-game SDK entry (the SDK is not served; its vendored slice under
// src/main/java/com/vallavan needs ~270 absent SDK types). There is no mini-game server here:
// the SDK starts and keeps the host's coin hook, and the game centre does not open
// (account linking through MgcAccountManager already fails, so the app never asks for it).
package com.vallavan.lib.leto;

import android.content.Context;

import com.vallavan.lib.leto.mgc.thirdparty.IMintage;

public final class Leto {
  public static String mAppId;
  private static final Leto instance = new Leto();

  /** The host's hook that grants the coins a game asks for. */
  public IMintage thirdpartyMintage;

  private Leto() {}

  public static boolean init(Context context) {
    return true;
  }

  public static Leto getInstance() {
    return instance;
  }

  public void setUserId(String userId) {}

  public void startGameCenter(Context context) {}
}
