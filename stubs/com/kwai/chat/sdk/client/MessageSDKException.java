// Stand-in for the Kwai IM signal SDK's request failure (com.kwai.chat.sdk.client.MessageSDKException):
// an error code and message.
package com.kwai.chat.sdk.client;

public class MessageSDKException extends RuntimeException {
    private final int errCode;
    private final String errMsg;

    public MessageSDKException(int errCode) {
        this(errCode, "");
    }

    public MessageSDKException(int errCode, String errMsg) {
        super(errCode + ": " + errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
