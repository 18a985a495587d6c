// Stand-in for the Leto mini-game SDK's saved account (not served): kept in memory.
package com.pelnefen.game.base.util;

import android.content.Context;

import com.pelnefen.game.base.bean.LoginResultBean;

public final class LetoFileUtil {
    private static volatile LoginResultBean userInfo;

    private LetoFileUtil() {}

    /** The saved account, null when there is none. */
    public static LoginResultBean loadUserInfo(Context context) {
        return userInfo;
    }

    public static void saveUserInfo(Context context, LoginResultBean user) {
        userInfo = user;
    }
}
