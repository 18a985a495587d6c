// Stand-in for the Kwai IM signal SDK's notice listener (com.kwai.chat.sdk.client.NoticeListener).
package com.kwai.chat.sdk.client;

public interface NoticeListener {
    void onNoticeAccept(String source, String key, String data);
}
