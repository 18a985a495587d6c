package com.kwai.imsdk.internal.util;

import android.content.Context;

import com.kwai.chat.components.clogic.data.GlobalData;
import com.kwai.imsdk.KwaiIMConstants;

/**
 * Target-type checks of conversations and the session sync offset of each sub-business.
 */
public final class SessionUtils {
    private static final String PREFS = "kwai_im_session_sync";

    private SessionUtils() {
    }

    /** Single, group and channel conversations; aggregate ones are not valid targets. */
    public static boolean isValidTargetType(int targetType) {
        return targetType == KwaiIMConstants.TargetType.SINGLE || targetType == KwaiIMConstants.TargetType.GROUP
                || targetType == KwaiIMConstants.TargetType.CHANNEL;
    }

    public static boolean isSupportedTargetType(int targetType) {
        return isValidTargetType(targetType);
    }

    public static void updateSyncInfo(String subBiz, long syncOffset) {
        GlobalData.app().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(String.valueOf(subBiz), syncOffset).apply();
    }

    public static void clearSyncInfo(String subBiz) {
        GlobalData.app().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .remove(String.valueOf(subBiz)).apply();
    }
}
