// Stand-in for the KwaiLink SDK's pending request (com.kwai.chat.kwailink.session.Request2): the
// packet, its callback and its timing.
package com.kwai.chat.kwailink.session;

import android.os.SystemClock;

import com.kwai.chat.kwailink.data.PacketData;

public class Request2 {
    public final PacketData packetData;
    public final PacketData packet;
    public final ResponseCallback callback;
    public final boolean cacheable;
    public final byte encodeOption;
    public final boolean sendFlag;
    public int timeout = 10_000;
    public long startTime = SystemClock.elapsedRealtime();
    public long sendTime;
    private int retryCount;

    public Request2(PacketData packetData, ResponseCallback callback, boolean cacheable, byte encodeOption,
            boolean sendFlag) {
        this.packetData = packetData;
        this.packet = packetData;
        this.callback = callback;
        this.cacheable = cacheable;
        this.encodeOption = encodeOption;
        this.sendFlag = sendFlag;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void addTimeout(int extra) {
        this.timeout += extra;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /** Timed out when more than timeout ms passed since it was created. */
    public boolean isTimeout() {
        return SystemClock.elapsedRealtime() - startTime > timeout;
    }

    public long getCostTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
