// Stand-in for the Leto mini-game SDK's custom login hook (not served): the host's own login
// screen, shown through Leto.showCustomLogin.
package com.pelnefen.game.base.listener;

import android.content.Context;

public interface ILoginCallBack {
    void show(Context context);
}
