// Stand-in for the KwaiLink SDK's client listener (com.kwai.chat.kwailink.client.PushNotifierListener).
package com.kwai.chat.kwailink.client;

public interface PushNotifierListener {
    void onUploadLog(String requestId);

    void onOtherPushNotifierData(String type, String data);
}
