// Stand-in for the Leto mini-game SDK's game launcher (not served): a game's package comes from the
// mini-game server, and there is none here, so no game starts; each launch is logged.
package com.vallavan.lib.leto;

import android.content.Context;

import com.vallavan.lib.leto.trace.LetoTrace;
import com.pelnefen.game.base.bean.GameExtendInfo;
import com.pelnefen.game.base.bean.GameModel;
import com.pelnefen.game.base.event.RestartGameEvent;
import com.pelnefen.game.base.listener.IJumpListener;

final class MiniGameLauncher {
    private MiniGameLauncher() {}

    static void jumpMiniGame(Context context, String channelId, String appId, LetoScene scene, String launchTime, int compact, int position) {
        unavailable(appId);
    }

    static void jumpMiniGame(Context context, String channelId, String appId, LetoScene scene, String launchTime, GameExtendInfo extendInfo) {
        unavailable(appId);
    }

    static void jumpMiniGame(Context context, String channelId, String appId, boolean standalone, LetoScene scene, String launchTime,
            boolean restart, int compact, int position, IJumpListener listener) {
        unavailable(appId);
    }

    static void jumpGameWithInfo(Context context, String channelId, String appId, GameModel game, LetoScene scene, String launchTime, IJumpListener listener) {
        unavailable(appId);
    }

    static void jumpGameWithInfo(Context context, String channelId, String appId, GameModel game, LetoScene scene, String launchTime,
            int compact, int position, IJumpListener listener) {
        unavailable(appId);
    }

    static void restartGame(Context context, String channelId, boolean standalone, RestartGameEvent event, LetoScene scene, String clientKey,
            boolean closeCurrent, int compact, IJumpListener listener) {
        unavailable(event.getAppId());
    }

    private static void unavailable(String appId) {
        LetoTrace.w(Leto.TAG, "game " + appId + " not started: no mini-game server");
    }
}
