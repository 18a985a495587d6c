// Stand-in for the Leto mini-game SDK's login dialog (not served): signing in needs the mini-game
// server, and there is none here, so no dialog opens; the request is logged.
package com.pelnefen.game.base.login;

import android.content.Context;

import com.vallavan.lib.leto.trace.LetoTrace;

public class LoginUIHelper {
    public void show(Context context, MgcLoginListener listener) {
        LetoTrace.w("LoginUIHelper", "login not shown: no mini-game server");
    }
}
