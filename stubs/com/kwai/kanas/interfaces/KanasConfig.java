// Stand-in for the Kanas SDK's settings (com.kwai.kanas.interfaces.KanasConfig, also reached as
// com.kwai.kanas.config.KanasConfig): what the app sets through the builder, and the SDK defaults.
package com.kwai.kanas.interfaces;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.List;

public final class KanasConfig {
    private final Builder b;

    private KanasConfig(Builder b) {
        this.b = b;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public Context context() { return b.context; }
    public List<String> hosts() { return b.hosts; }
    public String productName() { return b.productName; }
    public String channel() { return b.channel; }
    public int platform() { return b.platform; }
    public boolean debugMode() { return b.debugMode; }
    public Boolean showPageInfoView() { return b.showPageInfoView; }
    public long logReportIntervalMs() { return b.logReportIntervalMs; }
    public Supplier<String> globalId() { return b.globalId; }
    public Supplier<String> safetyId() { return () -> ""; }
    public KanasAgent agent() { return b.agent; }
    public boolean javaCrashEnabled() { return b.monitorJavaCrash; }
    public boolean nativeCrashEnabled() { return b.monitorNativeCrash; }
    public KanasLogger logger() { return e -> Log.e("Kanas", "error", e); }
    public float apiSuccessSampleRatio() { return 0.1f; }
    public boolean autoAddAppUsageEvent() { return true; }
    public long appUsageSaveInterval() { return 10_000L; }
    public boolean autoLaunchEvent() { return true; }
    public boolean autoWifiStatEvent() { return false; }
    public long wifiStatIntervalMs() { return 30 * 60_000L; }
    public long newSessionBkgIntervalMs() { return 30 * 60_000L; }
    public long hotLaunchBkgIntervalMs() { return 30_000L; }
    public boolean encryptLog() { return false; }
    public String deviceId() { return ""; }
    public String iuId() { return ""; }
    public long getMaxEventAgeMs() { return 7 * 24 * 3600_000L; }
    public int getMaxFailureCount() { return 3; }
    public long getUploadIntervalMs() { return b.logReportIntervalMs; }

    public static final class Builder {
        private final Context context;
        private List<String> hosts = Collections.emptyList();
        private String productName = "";
        private String channel = "";
        private int platform;
        private boolean debugMode;
        private Boolean showPageInfoView = Boolean.FALSE;
        private long logReportIntervalMs = 10_000L;
        private Supplier<String> globalId = () -> "";
        private KanasAgent agent;
        private boolean monitorJavaCrash;
        private boolean monitorNativeCrash;

        Builder(Context context) {
            this.context = context;
        }

        public Builder hosts(List<String> v) { hosts = v; return this; }
        public Builder productName(String v) { productName = v; return this; }
        public Builder channel(String v) { channel = v; return this; }
        public Builder platform(int v) { platform = v; return this; }
        public Builder debugMode(boolean v) { debugMode = v; return this; }
        public Builder showPageInfoView(Boolean v) { showPageInfoView = v; return this; }
        public Builder logReportIntervalMs(long v) { logReportIntervalMs = v; return this; }
        public Builder globalId(Supplier<String> v) { globalId = v; return this; }
        public Builder agent(KanasAgent v) { agent = v; return this; }
        public Builder monitorJavaCrash(boolean v) { monitorJavaCrash = v; return this; }
        public Builder monitorNativeCrash(boolean v) { monitorNativeCrash = v; return this; }

        public KanasConfig build() {
            return new KanasConfig(this);
        }
    }
}
