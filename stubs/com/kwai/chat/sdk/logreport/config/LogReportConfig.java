// Stand-in for the Kwai IM SDK's log report settings (com.kwai.chat.sdk.logreport.config.LogReportConfig).
package com.kwai.chat.sdk.logreport.config;

public class LogReportConfig {
    private static volatile LogReportConfig instance = new LogReportConfig(null, UploadSpeedLimit.LIMIT_NORMAL_S);
    public final String appKey;
    public final UploadSpeedLimit speedLimit;
    public UploadConfig uploadConfig;

    public LogReportConfig(String appKey, UploadSpeedLimit speedLimit) {
        this.appKey = appKey;
        this.speedLimit = speedLimit;
    }

    public static LogReportConfig getInstance() {
        return instance;
    }

    static void setInstance(LogReportConfig config) {
        instance = config;
    }
}
