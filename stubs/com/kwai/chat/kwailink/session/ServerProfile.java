// Stand-in for the KwaiLink SDK's server address (com.kwai.chat.kwailink.session.ServerProfile).
package com.kwai.chat.kwailink.session;

public class ServerProfile {
    public final String serverIp;
    public final int serverPort;
    public final int protocol;
    public final int type;
    public String proxyAddress;
    public int proxyPort;

    public ServerProfile(String serverIp, int serverPort, int protocol, int type) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.protocol = protocol;
        this.type = type;
    }

    @Override
    public String toString() {
        return serverIp + ":" + serverPort;
    }
}
