// Stand-in for the Leto mini-game SDK's third-party event reporting (not served): there is no
// report server here, so there is nothing to set up.
package com.vallavan.lib.leto.dot;

import android.content.Context;

public final class ThirdDotManager {
    private ThirdDotManager() {}

    public static void init(Context context) {
    }
}
