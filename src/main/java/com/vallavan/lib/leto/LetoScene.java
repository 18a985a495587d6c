/*
 * Lists the scenes a game can be opened from, each tied to a fixed integer code returned by
 * getValue; codes run 0 to 13, then 15.
 */
package com.vallavan.lib.leto;

import android.support.annotation.Keep;

import java.util.Locale;

@Keep
public enum LetoScene {

    DEFAULT(0),

    TAB(1),
    FEED(2),
    CHAT(3),
    BANNER(4),
    GUESS_YOU_LIKE(5),
    FAVORITE(6),
    PLAYED_LIST(7),
    GAME(8),
    GAMECENTER(9),
    CATEGORY_LIST(10),
    VIDEO_STREAM(11),
    COMPETITIVE_GAME_CENTER(12), //竞技游戏中心
    LOCK_SCREEN_GAME(13), //锁屏游戏
    LOCK_SCREEN_GAME_CENTER(15); //锁屏游戏中心

    final int nativeInt;

    LetoScene(int nativeInt) {
        this.nativeInt = nativeInt;
    }

    public int getValue() {
        return nativeInt;
    }

    /**
     * Matches the name case-insensitively; an unknown name or a null key falls back to DEFAULT.
     */
    public static LetoScene safeValueOf(String key) {
        try {
            return valueOf(key.toUpperCase(Locale.US));
        } catch (Throwable e) {
        }
        return DEFAULT;
    }
}
