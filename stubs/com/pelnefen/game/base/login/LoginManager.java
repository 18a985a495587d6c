// Stand-in for the Leto mini-game SDK's account helpers (not served): the saved SDK account
// (LetoFileUtil) and numbers for temporary accounts.
package com.pelnefen.game.base.login;

import android.content.Context;

import com.pelnefen.game.base.bean.LoginResultBean;
import com.pelnefen.game.base.util.LetoFileUtil;

public final class LoginManager {
    private LoginManager() {}

    public static String generateMgcMobile(Context context) {
        return generateMgcMobile(context, "");
    }

    /** A temporary account's number: the prefix and the time it was made, in milliseconds. */
    public static String generateMgcMobile(Context context, String prefix) {
        return prefix + System.currentTimeMillis();
    }

    /** The saved account's id, "" when there is none. */
    public static String getUserId(Context context) {
        LoginResultBean user = LetoFileUtil.loadUserInfo(context);
        return user == null || user.getMem_id() == null ? "" : user.getMem_id();
    }

    /** The saved account, a blank one when there is none. */
    public static LoginResultBean getUserLoginInfo(Context context) {
        LoginResultBean user = LetoFileUtil.loadUserInfo(context);
        return user == null ? new LoginResultBean() : user;
    }

    public static void saveLoginInfo(Context context, LoginResultBean user) {
        LetoFileUtil.saveUserInfo(context, user);
    }
}
