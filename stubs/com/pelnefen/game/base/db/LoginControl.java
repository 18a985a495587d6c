// Stand-in for the Leto mini-game SDK's login state (not served): the channel name and the saved
// SDK account, which clearLogin forgets.
package com.pelnefen.game.base.db;

import android.content.Context;

import com.pelnefen.game.base.util.LetoFileUtil;

public final class LoginControl {
    private static Context appContext;
    private static String channelName;

    private LoginControl() {}

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setChannelName(String name) {
        channelName = name;
    }

    public static void clearLogin() {
        LetoFileUtil.saveUserInfo(appContext, null);
    }
}
