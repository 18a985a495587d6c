package com.kwai.imsdk.internal.client;

/**
 * Error codes the IM clients report for failures found on the device (the server's own codes
 * come back as sent).
 */
public final class MessageSDKErrorCode {
    private MessageSDKErrorCode() {
    }

    public enum ERROR {
        NOT_LOGIN(1000, "user not login"),
        NO_NETWORK(1002, "no network"),
        DATABASE_OPEN_FAIL(1003, "database open failed"),
        MSG_BODY_WRONGFUL(1005, "message body wrongful"),
        SEND_MSG_TIMEOUT(1006, "send message timeout");

        public final int code;
        public final String msg;

        ERROR(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
