// Stand-in for the Kwai IM SDK's log reporter (com.kwai.chat.sdk.logreport.config.LogReportManager):
// keeps the settings; reports nothing.
package com.kwai.chat.sdk.logreport.config;

public final class LogReportManager {
    private static final LogReportManager INSTANCE = new LogReportManager();
    private volatile boolean loggedIn;

    public static LogReportManager getInstance() {
        return INSTANCE;
    }

    public void init(LogReportConfig config) {
        if (config != null) LogReportConfig.setInstance(config);
    }

    public void onLogin() {
        loggedIn = true;
    }
}
