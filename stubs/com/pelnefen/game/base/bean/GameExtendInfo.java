// Stand-in for the Leto mini-game SDK's launch extras (not served): the display mode and the
// game's position in the list it was picked from.
package com.pelnefen.game.base.bean;

public class GameExtendInfo {
    private final int compact;
    private final int position;

    public GameExtendInfo(int compact, int position) {
        this.compact = compact;
        this.position = position;
    }

    public int getCompact() {
        return compact;
    }

    public int getPosition() {
        return position;
    }
}
