// Stand-in for the Kwai chat SDK's address helper (com.kwai.chat.sdk.common.util.IpUtils).
package com.kwai.chat.sdk.common.util;

public final class IpUtils {
    private IpUtils() {
    }

    /** Dotted form of an IPv4 address held in an int, lowest byte first. */
    public static String intToIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }
}
