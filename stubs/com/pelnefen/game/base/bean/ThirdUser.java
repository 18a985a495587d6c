// Stand-in for the Leto mini-game SDK's host-app user (not served): the id and nickname the host
// set through Leto.setPrivateUserInfo.
package com.pelnefen.game.base.bean;

public class ThirdUser {
    private final String id;
    private final String nickname;

    public ThirdUser(String id, String nickname) {
        this.id = id;
        this.nickname = nickname;
    }
}
