// Stand-in for the Leto mini-game SDK's coin result (the SDK is not served).
package com.vallavan.lib.leto.mgc.thirdparty;

public class MintageResult {
  public int coin;
  public int errCode;
  public String errMsg;

  public int getCoin() {
    return coin;
  }

  public int getErrCode() {
    return errCode;
  }

  public String getErrMsg() {
    return errMsg;
  }
}
