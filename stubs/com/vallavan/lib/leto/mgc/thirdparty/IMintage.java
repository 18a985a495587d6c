// Stand-in for the Leto mini-game SDK's coin hook (the SDK is not served): the host app grants
// the coins a game asks for.
package com.vallavan.lib.leto.mgc.thirdparty;

import android.content.Context;

public interface IMintage {
  void requestMintage(Context context, MintageRequest request);
}
