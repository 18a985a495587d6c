// Stand-in for the Leto mini-game SDK's profile sync (not served): the profile is kept on the
// mini-game server, and there is none here, so every sync fails.
package com.pelnefen.game.base.interact;

import android.content.Context;

import com.pelnefen.game.base.listener.SyncUserInfoListener;

public final class UserInfoInteract {
    private UserInfoInteract() {}

    public static void syncNickname(Context context, String nickname, SyncUserInfoListener listener) {
        fail(listener);
    }

    public static void syncPortrait(Context context, String portraitUrl, SyncUserInfoListener listener) {
        fail(listener);
    }

    private static void fail(SyncUserInfoListener listener) {
        if (listener != null) {
            listener.onFail("-1", "game centre unavailable");
        }
    }
}
