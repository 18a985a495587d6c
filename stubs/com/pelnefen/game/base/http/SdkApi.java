// Stand-in for the Leto mini-game SDK's server API set-up (not served): there is no mini-game
// server here, so there is nothing to set up.
package com.pelnefen.game.base.http;

import android.content.Context;

public final class SdkApi {
    private SdkApi() {}

    public static void init(Context context) {
    }
}
