// Stand-in for the Leto mini-game SDK's more-games event (not served): a game asks for the game
// centre.
package com.pelnefen.game.base.event;

public class MoreGameEvent {
    private final String type;
    private final String adCode;
    private final String appId;

    public MoreGameEvent(String type, String adCode, String appId) {
        this.type = type;
        this.adCode = adCode;
        this.appId = appId;
    }

    public String getType() {
        return type;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAppId() {
        return appId;
    }
}
