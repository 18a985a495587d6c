// Stand-in for the Leto mini-game SDK's native library set-up (not served): this host has no SDK
// native library, so there is nothing to load.
package com.pelnefen.game.base.so;

import android.content.Context;

public final class SdkNative {
    private SdkNative() {}

    public static void soInit(Context context) {
    }
}
