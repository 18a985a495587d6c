// Stand-in for the Kwai IM signal SDK's message failure (com.kwai.chat.sdk.client.MessageException).
package com.kwai.chat.sdk.client;

public class MessageException extends MessageSDKException {
    public MessageException(int errCode) {
        super(errCode);
    }

    public MessageException(int errCode, String errMsg) {
        super(errCode, errMsg);
    }
}
