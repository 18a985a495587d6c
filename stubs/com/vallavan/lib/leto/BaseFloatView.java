// Stand-in for the Leto mini-game SDK's floating-view base (not served), whose static side starts
// games, the game centre and the SDK's optional services. The game list, the games and the game
// centre come from the mini-game server, and there is none here: nothing opens and each start is
// logged. This build has none of the optional services.
package com.vallavan.lib.leto;

import android.content.Context;

import com.vallavan.lib.leto.trace.LetoTrace;

public class BaseFloatView {
    public static void loadServiceConfig(Context context) {
    }

    public static boolean isPrimaryServiceEnabled() {
        return false;
    }

    public static boolean isSecondaryServiceEnabled() {
        return false;
    }

    public static boolean isExtraServiceEnabled() {
        return false;
    }

    public static void initPrimaryService(Context context) {
    }

    public static void initSecondaryService(Context context) {
    }

    public static void initExtraService(Context context) {
    }

    public static void initThirdGameCallBack(Context context) {
    }

    public static void startGame(Context context, String userId, String clientKey, String clientAppId, String type, String appId,
            boolean standalone, boolean openGameMode, int compact) {
        unavailable("game " + appId);
    }

    /** False: the game centre did not open. */
    public static boolean startGameCenter(Context context, String orientation, String channelId, String appId, String userId) {
        unavailable("game centre");
        return false;
    }

    public static void startMulTabGameCenter(Context context, String orientation, String channelId, String appId, String userId) {
        unavailable("game centre");
    }

    public static void startGameCenterH5(Context context) {
        unavailable("game centre");
    }

    public static void startCompetitiveGameCenterH5(Context context) {
        unavailable("competitive game centre");
    }

    public static void startCompetitiveGameCenter(Context context) {
        unavailable("competitive game centre");
    }

    public static void startFeedActivity(Context context, String prizeGameId, String channelId) {
        unavailable("game feed");
    }

    private static void unavailable(String what) {
        LetoTrace.w(Leto.TAG, what + " not opened: no mini-game server");
    }
}
