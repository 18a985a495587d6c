// Stand-in for the Leto mini-game SDK's coin request (the SDK is not served): what a game asks the
// host to grant; the host answers through notifyMintageResult.
package com.vallavan.lib.leto.mgc.thirdparty;

import android.content.Context;

public class MintageRequest {
  public int coin;
  public String gameId;
  public int requestType;
  public String requestId;
  public String userId;
  public String guid;
  public String token;

  public MintageRequest(Context context, int requestType, String gameId, int coin) {
    this.requestType = requestType;
    this.gameId = gameId;
    this.coin = coin;
  }

  /** Called by the host with the outcome; the requesting game overrides it. */
  public void notifyMintageResult(MintageResult result) {}
}
