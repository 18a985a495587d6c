// Stand-in for the KwaiLink SDK's log settings (com.kwai.chat.kwailink.data.LinkLogConfig).
package com.kwai.chat.kwailink.data;

public class LinkLogConfig {
    public String logDir;
    public int traceLevel;
    public long keepPeriod;

    public LinkLogConfig(String logDir) {
        this.logDir = logDir;
    }
}
