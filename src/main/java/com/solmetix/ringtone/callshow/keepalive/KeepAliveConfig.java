package com.solmetix.ringtone.callshow.keepalive;

import android.content.Context;

/** What the keep-alive pieces need: the context, the name shown, the process and wake action. */
public final class KeepAliveConfig {
    public final Context context;
    public final String accountName;
    public final String tag;
    public final String processName;
    public final int flags;
    public final String wakeAction;

    public static final class Builder {
        public String accountName;
        public Context context;
        public String tag;
        public String processName;
        public int flags;
        public String wakeAction;
    }

    public KeepAliveConfig(Builder b, byte unused) {
        context = b.context;
        accountName = b.accountName;
        tag = b.tag;
        processName = b.processName;
        flags = b.flags;
        wakeAction = b.wakeAction;
    }
}
