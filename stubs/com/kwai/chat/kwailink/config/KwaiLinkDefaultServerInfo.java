// Stand-in for the KwaiLink SDK's default server settings
// (com.kwai.chat.kwailink.config.KwaiLinkDefaultServerInfo): backup host, addresses and ports.
package com.kwai.chat.kwailink.config;

import java.util.ArrayList;
import java.util.List;

public class KwaiLinkDefaultServerInfo {
    public String backupHost;
    public int[] ports;
    public final List<String> ips = new ArrayList<>();

    public KwaiLinkDefaultServerInfo addIp(String ip) {
        ips.add(ip);
        return this;
    }
}
