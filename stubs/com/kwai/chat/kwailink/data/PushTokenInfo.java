// Stand-in for the KwaiLink SDK's push token entry (com.kwai.chat.kwailink.data.PushTokenInfo).
package com.kwai.chat.kwailink.data;

public class PushTokenInfo {
    public int type;
    public String token;
    public String extra;
}
