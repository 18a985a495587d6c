// Stand-in for the Leto mini-game SDK's login page (not served): signing in needs the mini-game
// server, and there is none here, so the page does not open; the request is logged.
package com.pelnefen.game.base.login;

import android.content.Context;

import com.vallavan.lib.leto.trace.LetoTrace;

public final class MgcLoginActivity {
    private MgcLoginActivity() {}

    public static void start(Context context, int mode) {
        LetoTrace.w("MgcLoginActivity", "login page not opened: no mini-game server");
    }
}
