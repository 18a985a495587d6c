// Stand-in for the Kwai IM SDK's log upload speed setting (com.kwai.chat.sdk.logreport.config.UploadSpeedLimit).
package com.kwai.chat.sdk.logreport.config;

public enum UploadSpeedLimit {
    LIMIT_NORMAL_S
}
