// Stand-in for the Kwai IM SDK's log upload settings (com.kwai.chat.sdk.logreport.config.UploadConfig).
package com.kwai.chat.sdk.logreport.config;

public class UploadConfig {
    public final String deviceId;
    public final UploadSpeedLimit speedLimit;

    public UploadConfig(String deviceId, UploadSpeedLimit speedLimit) {
        this.deviceId = deviceId;
        this.speedLimit = speedLimit;
    }
}
