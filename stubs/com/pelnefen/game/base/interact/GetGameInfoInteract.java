// Stand-in for the Leto mini-game SDK's game-info request (not served): a game's info comes from
// the mini-game server, and there is none here, so every request fails.
package com.pelnefen.game.base.interact;

import android.content.Context;

import com.pelnefen.game.base.bean.GameModel;

public final class GetGameInfoInteract {
    private GetGameInfoInteract() {}

    public interface GetGameInfoListener {
        void onSuccess(GameModel gameModel);

        void onFail(String errorCode, String errorMessage);
    }

    public static void getGameInfo(Context context, String gameId, GetGameInfoListener listener) {
        listener.onFail("-1", "game centre unavailable");
    }
}
