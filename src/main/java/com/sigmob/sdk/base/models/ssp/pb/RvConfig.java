package com.sigmob.sdk.base.models.ssp.pb;

import android.os.Parcelable;

import com.sigmob.wire.AndroidMessage;
import com.sigmob.wire.ProtoAdapter;
import com.sigmob.wire.WireField;
import com.sigmob.wire.WireField$Label;
import com.sigmob.wire.internal.Internal;
import com.sigmob.wire.okio.ByteString;

import java.util.List;

/**
 * Immutable protobuf message with sixteen tagged fields. Create it with RvConfig$Builder and read
 * or write it through ADAPTER. Unset fields are null, not zero.
 */
public final class RvConfig extends AndroidMessage<RvConfig, RvConfig$Builder> {
    /**
     * The Parcelable CREATOR below is built from this adapter, so parceling uses the protobuf
     * encoding. Static fields initialize in source order, so ADAPTER must stay above CREATOR or
     * newCreator would receive null.
     */
    public static final ProtoAdapter<RvConfig> ADAPTER = new RvConfig$ProtoAdapter_RvConfig();

    public static final Parcelable.Creator<RvConfig> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * This is the only non-zero default. A Builder starts cacheTop at 1, so a decoded message
     * without tag 2 reads as 1, not null. The constructors apply no defaults, so passing null
     * keeps null.
     */
    public static final Integer DEFAULT_CACHETOP = 1;

    public static final Integer DEFAULT_IFMUTE = 0;

    public static final Integer DEFAULT_SHOWCLOSE = 0;

    public static final Float DEFAULT_FINISHED = 0f;

    public static final Integer DEFAULT_LOADEXPIRED = 0;

    public static final Integer DEFAULT_LOADTIMEOUT = 0;

    public static final Integer DEFAULT_VIDEOCLOSEPOSITION = 0;

    public static final Integer DEFAULT_ENDCARDCLOSEPOSITION = 0;

    public static final Integer DEFAULT_MUTEPOSTION = 0;

    public static final Integer DEFAULT_LOADPERIODTIME = 0;

    public static final Integer DEFAULT_SKIPPERCENT = 0;

    public static final Integer DEFAULT_SCREEN_CAPTURE = 0;

    public static final Integer DEFAULT_SKIPSECONDS = 0;

    public static final Boolean DEFAULT_ENABLEEXITONVIDEOCLOSE = false;

    @WireField(
            tag = 1,
            adapter = "com.sigmob.sdk.base.models.ssp.pb.RvEndpointsConfig#ADAPTER"
    )
    public final RvEndpointsConfig endpoints;

    /**
     * A UINT32 value is held in a Java Integer, so wire values above Integer.MAX_VALUE arrive
     * negative: 4294967295 reads as -1. This applies to every UINT32 field here.
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer cacheTop;

    /**
     * 静音按钮设置
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer ifMute;

    /**
     * 关闭按钮设置
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer showClose;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#FLOAT"
    )
    public final Float finished;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer loadExpired;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer loadTimeout;

    /**
     * 视频关闭按钮位置
     */
    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer videoClosePosition;

    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer endcardClosePosition;

    /**
     * 静音按钮位置
     */
    @WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer mutePostion;

    @WireField(
            tag = 11,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer loadPeriodTime;

    @WireField(
            tag = 12,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer skipPercent;

    @WireField(
            tag = 13,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer screen_capture;

    /**
     * The code treats this list as never null. equals, hashCode and toString call methods on it
     * without a null check, so both constructors must receive a list.
     */
    @WireField(
            tag = 14,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32",
            label = WireField$Label.REPEATED
    )
    public final List<Integer> screen_capture_times;

    /**
     * 倒计时时间，代表多少秒后可关闭
     */
    @WireField(
            tag = 15,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer skipSeconds;

    @WireField(
            tag = 16,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean enableExitOnVideoClose;

    /**
     * Shorthand for a message with no unknown fields.
     */
    public RvConfig(RvEndpointsConfig endpoints, Integer cacheTop, Integer ifMute,
                    Integer showClose, Float finished, Integer loadExpired, Integer loadTimeout,
                    Integer videoClosePosition, Integer endcardClosePosition, Integer mutePostion,
                    Integer loadPeriodTime, Integer skipPercent, Integer screen_capture,
                    List<Integer> screen_capture_times, Integer skipSeconds,
                    Boolean enableExitOnVideoClose) {
        this(endpoints, cacheTop, ifMute, showClose, finished, loadExpired, loadTimeout, videoClosePosition, endcardClosePosition, mutePostion, loadPeriodTime, skipPercent, screen_capture, screen_capture_times, skipSeconds, enableExitOnVideoClose, ByteString.EMPTY);
    }

    /**
     * Every field may be null except screen_capture_times. unknownFields carries tags this class
     * does not know, so re-encoding keeps them.
     */
    public RvConfig(RvEndpointsConfig endpoints, Integer cacheTop, Integer ifMute,
                    Integer showClose, Float finished, Integer loadExpired, Integer loadTimeout,
                    Integer videoClosePosition, Integer endcardClosePosition, Integer mutePostion,
                    Integer loadPeriodTime, Integer skipPercent, Integer screen_capture,
                    List<Integer> screen_capture_times, Integer skipSeconds,
                    Boolean enableExitOnVideoClose, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.endpoints = endpoints;
        this.cacheTop = cacheTop;
        this.ifMute = ifMute;
        this.showClose = showClose;
        this.finished = finished;
        this.loadExpired = loadExpired;
        this.loadTimeout = loadTimeout;
        this.videoClosePosition = videoClosePosition;
        this.endcardClosePosition = endcardClosePosition;
        this.mutePostion = mutePostion;
        this.loadPeriodTime = loadPeriodTime;
        this.skipPercent = skipPercent;
        this.screen_capture = screen_capture;
        // Goes through Internal.immutableCopyOf instead of plain assignment. The cached hashCode
        // assumes the contents never change after construction.
        this.screen_capture_times = Internal.immutableCopyOf("screen_capture_times", screen_capture_times);
        this.skipSeconds = skipSeconds;
        this.enableExitOnVideoClose = enableExitOnVideoClose;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RvConfig)) return false;
        RvConfig o = (RvConfig) other;
        // Unknown fields are part of equality. Two configs with identical known fields but
        // different unrecognized tags are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(endpoints, o.endpoints)
                && Internal.equals(cacheTop, o.cacheTop)
                && Internal.equals(ifMute, o.ifMute)
                && Internal.equals(showClose, o.showClose)
                && Internal.equals(finished, o.finished)
                && Internal.equals(loadExpired, o.loadExpired)
                && Internal.equals(loadTimeout, o.loadTimeout)
                && Internal.equals(videoClosePosition, o.videoClosePosition)
                && Internal.equals(endcardClosePosition, o.endcardClosePosition)
                && Internal.equals(mutePostion, o.mutePostion)
                && Internal.equals(loadPeriodTime, o.loadPeriodTime)
                && Internal.equals(skipPercent, o.skipPercent)
                && Internal.equals(screen_capture, o.screen_capture)
                && screen_capture_times.equals(o.screen_capture_times)
                && Internal.equals(skipSeconds, o.skipSeconds)
                && Internal.equals(enableExitOnVideoClose, o.enableExitOnVideoClose);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed. A
        // hash that really is 0 is simply recomputed on each call. Caching holds only because
        // every field is final.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (endpoints != null ? endpoints.hashCode() : 0);
            result = result * 37 + (cacheTop != null ? cacheTop.hashCode() : 0);
            result = result * 37 + (ifMute != null ? ifMute.hashCode() : 0);
            result = result * 37 + (showClose != null ? showClose.hashCode() : 0);
            result = result * 37 + (finished != null ? finished.hashCode() : 0);
            result = result * 37 + (loadExpired != null ? loadExpired.hashCode() : 0);
            result = result * 37 + (loadTimeout != null ? loadTimeout.hashCode() : 0);
            result = result * 37 + (videoClosePosition != null ? videoClosePosition.hashCode() : 0);
            result = result * 37 + (endcardClosePosition != null ? endcardClosePosition.hashCode() : 0);
            result = result * 37 + (mutePostion != null ? mutePostion.hashCode() : 0);
            result = result * 37 + (loadPeriodTime != null ? loadPeriodTime.hashCode() : 0);
            result = result * 37 + (skipPercent != null ? skipPercent.hashCode() : 0);
            result = result * 37 + (screen_capture != null ? screen_capture.hashCode() : 0);
            result = result * 37 + screen_capture_times.hashCode();
            result = result * 37 + (skipSeconds != null ? skipSeconds.hashCode() : 0);
            result = result * 37 + (enableExitOnVideoClose != null ? enableExitOnVideoClose.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public RvConfig$Builder newBuilder() {
        RvConfig$Builder builder = new RvConfig$Builder();
        builder.endpoints = endpoints;
        builder.cacheTop = cacheTop;
        builder.ifMute = ifMute;
        builder.showClose = showClose;
        builder.finished = finished;
        builder.loadExpired = loadExpired;
        builder.loadTimeout = loadTimeout;
        builder.videoClosePosition = videoClosePosition;
        builder.endcardClosePosition = endcardClosePosition;
        builder.mutePostion = mutePostion;
        builder.loadPeriodTime = loadPeriodTime;
        builder.skipPercent = skipPercent;
        builder.screen_capture = screen_capture;
        // Passed through Internal.copyOf rather than assigned, because decode appends to
        // builder.screen_capture_times directly and the list held by this message must not change.
        builder.screen_capture_times = Internal.copyOf("screen_capture_times", screen_capture_times);
        builder.skipSeconds = skipSeconds;
        builder.enableExitOnVideoClose = enableExitOnVideoClose;
        // Unknown fields move to the builder too, so build() after newBuilder() keeps the
        // unrecognized tags.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each printed part starts with ", ". Only non-null fields and a non-empty list are
        // printed.
        if (endpoints != null) builder.append(", endpoints=").append(endpoints);
        if (cacheTop != null) builder.append(", cacheTop=").append(cacheTop);
        if (ifMute != null) builder.append(", ifMute=").append(ifMute);
        if (showClose != null) builder.append(", showClose=").append(showClose);
        if (finished != null) builder.append(", finished=").append(finished);
        if (loadExpired != null) builder.append(", loadExpired=").append(loadExpired);
        if (loadTimeout != null) builder.append(", loadTimeout=").append(loadTimeout);
        if (videoClosePosition != null) builder.append(", videoClosePosition=").append(videoClosePosition);
        if (endcardClosePosition != null) builder.append(", endcardClosePosition=").append(endcardClosePosition);
        if (mutePostion != null) builder.append(", mutePostion=").append(mutePostion);
        if (loadPeriodTime != null) builder.append(", loadPeriodTime=").append(loadPeriodTime);
        if (skipPercent != null) builder.append(", skipPercent=").append(skipPercent);
        if (screen_capture != null) builder.append(", screen_capture=").append(screen_capture);
        if (!screen_capture_times.isEmpty()) builder.append(", screen_capture_times=").append(screen_capture_times);
        if (skipSeconds != null) builder.append(", skipSeconds=").append(skipSeconds);
        if (enableExitOnVideoClose != null) builder.append(", enableExitOnVideoClose=").append(enableExitOnVideoClose);
        // Swaps the leading ", " for the class prefix, so ", cacheTop=1" becomes
        // "RvConfig{cacheTop=1}". If nothing was printed the buffer is empty, replace clamps its
        // end to length 0, and the result is "RvConfig{}".
        return builder.replace(0, 2, "RvConfig{").append('}').toString();
    }
}
