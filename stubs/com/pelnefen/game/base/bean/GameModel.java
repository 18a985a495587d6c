// Stand-in for the Leto mini-game SDK's game (not served): the game's id.
package com.pelnefen.game.base.bean;

public class GameModel {
    private final String id;

    public GameModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
