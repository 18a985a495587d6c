// Stand-in for the Kwai IM SDK's log event names (com.kwai.chat.sdk.logreport.config.LogConstants).
package com.kwai.chat.sdk.logreport.config;

public final class LogConstants {
    private LogConstants() {
    }

    public enum LogEventKey {
        IMSDK_UPLOAD_RES_SUCCESS("imsdk_upload_res_success"),
        IMSDK_UPLOAD_RES_FAILED("imsdk_upload_res_failed");

        private final String eventKey;

        LogEventKey(String eventKey) {
            this.eventKey = eventKey;
        }

        public String getEventKey() {
            return eventKey;
        }
    }
}
