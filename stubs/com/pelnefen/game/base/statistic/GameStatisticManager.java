// Stand-in for the Leto mini-game SDK's statistics (not served): there is no report server here, so
// each event is logged and dropped.
package com.pelnefen.game.base.statistic;

import android.content.Context;

import com.vallavan.lib.leto.trace.LetoTrace;

public final class GameStatisticManager {
    private GameStatisticManager() {}

    public static void statisticGameLog(Context context, String appId, int event, int scene, String clientKey, String sourceInfo,
            long duration, Object extra) {
        LetoTrace.d("GameStatistic", "event " + event + " game " + appId + " " + clientKey);
    }
}
