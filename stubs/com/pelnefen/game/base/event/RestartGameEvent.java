// Stand-in for the Leto mini-game SDK's restart-game event (not served).
package com.pelnefen.game.base.event;

import com.vallavan.lib.leto.LetoScene;

public class RestartGameEvent {
    private final String appId;
    private final String channelId;
    private final String clientKey;
    private final LetoScene scene;
    private final int compact;

    public RestartGameEvent(String appId, String channelId, String clientKey, LetoScene scene, int compact) {
        this.appId = appId;
        this.channelId = channelId;
        this.clientKey = clientKey;
        this.scene = scene;
        this.compact = compact;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public LetoScene getScene() {
        return scene;
    }

    public int getCompact() {
        return compact;
    }
}
