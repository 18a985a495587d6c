// Stand-in for the KwaiLink SDK's log settings (com.kwai.chat.kwailink.data.LinkLogConfig).
package com.kwai.chat.kwailink.data;

public class LinkLogConfig {
    public java.io.File logDir;
    public int traceLevel;
    public long keepPeriod;

    public LinkLogConfig(java.io.File logDir) {
        this.logDir = logDir;
    }
}
