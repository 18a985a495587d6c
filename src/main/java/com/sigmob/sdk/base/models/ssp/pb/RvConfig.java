/*
 * Holds a protobuf message of sixteen tagged fields (a nested RvEndpointsConfig, integers, a
 * float, a boolean and a repeated integer list), built through the nested Builder and encoded,
 * sized, decoded and redacted by ProtoAdapter_RvConfig. Decoding starts from a fresh Builder, so
 * its preset defaults fill every tag missing from the input, and build() then produces the final
 * immutable instance. Tags the adapter does not recognize are kept as unknown fields, written back
 * after the known ones, and counted in equals and hashCode. The same ADAPTER also backs the
 * Parcelable CREATOR, so parceling goes through this encoding.
 */
package com.sigmob.sdk.base.models.ssp.pb;

import android.os.Parcelable;

import com.sigmob.wire.AndroidMessage;
import com.sigmob.wire.FieldEncoding;
import com.sigmob.wire.Message$Builder;
import com.sigmob.wire.ProtoAdapter;
import com.sigmob.wire.ProtoReader;
import com.sigmob.wire.ProtoWriter;
import com.sigmob.wire.WireField;
import com.sigmob.wire.WireField$Label;
import com.sigmob.wire.internal.Internal;
import com.sigmob.wire.okio.ByteString;

import java.io.IOException;
import java.util.List;

/**
 * Immutable protobuf message with sixteen tagged fields. Create it with Builder and read
 * or write it through ADAPTER. Unset fields are null, not zero.
 */
public final class RvConfig extends AndroidMessage<RvConfig, RvConfig.Builder> {
    /**
     * Single adapter shared by the constructor's super call, CREATOR and every encode and decode
     * path. It must stay declared above CREATOR: static fields initialize in textual order, so
     * moving CREATOR first would hand newCreator a null adapter.
     */
    public static final ProtoAdapter<RvConfig> ADAPTER = new ProtoAdapter_RvConfig();

    /**
     * Parcel support built from ADAPTER, so a parcel round trip follows the same tag rules as
     * encode and decode below.
     */
    public static final Parcelable.Creator<RvConfig> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * The DEFAULT_ values are applied only by the Builder constructor, and so by decode; the
     * public constructors store whatever is passed, including null. cacheTop starts at 1, while
     * every other numeric default is 0 and the boolean starts false.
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

    /**
     * A later tag-1 entry in the input replaces the earlier one instead of merging with it,
     * because decode simply calls the setter again.
     */
    @WireField(
            tag = 1,
            adapter = "com.sigmob.sdk.base.models.ssp.pb.RvEndpointsConfig#ADAPTER"
    )
    public final RvEndpointsConfig endpoints;

    /**
     * UINT32 values are held in a signed Integer, so an encoded value above Integer.MAX_VALUE
     * reads back as a negative number.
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

    /**
     * FLOAT uses the fixed 32-bit wire type, so a set value always costs a 1-byte key plus 4
     * bytes, whatever the number.
     */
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
     * Encoded unpacked, one key per element: the list [3, 5] becomes the four bytes 0x70 0x03 0x70
     * 0x05, since (14 << 3) | 0 = 0x70. equals, hashCode and toString call methods on this list
     * without a null check.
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

    /**
     * Tag 16 is the first key that no longer fits one byte: (16 << 3) = 128 needs a two-byte
     * varint, so a set value costs 3 bytes in total.
     */
    @WireField(
            tag = 16,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean enableExitOnVideoClose;

    /**
     * Convenience constructor for messages with no unrecognized tags; it passes ByteString.EMPTY
     * as the unknown fields.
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
     * Full constructor, reached from build() and therefore from decode and redact.
     */
    public RvConfig(RvEndpointsConfig endpoints, Integer cacheTop, Integer ifMute,
                    Integer showClose, Float finished, Integer loadExpired, Integer loadTimeout,
                    Integer videoClosePosition, Integer endcardClosePosition, Integer mutePostion,
                    Integer loadPeriodTime, Integer skipPercent, Integer screen_capture,
                    List<Integer> screen_capture_times, Integer skipSeconds,
                    Boolean enableExitOnVideoClose, ByteString unknownFields) {
        // Java requires the super call first; it records the unknown-field bytes that equals,
        // hashCode, encode and newBuilder later read back through unknownFields().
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
        // The list is the one field not stored as passed; it goes through
        // Internal.immutableCopyOf, and the methods below rely on the result being non-null.
        this.screen_capture_times = Internal.immutableCopyOf("screen_capture_times", screen_capture_times);
        this.skipSeconds = skipSeconds;
        this.enableExitOnVideoClose = enableExitOnVideoClose;
    }

    @Override
    public boolean equals(Object other) {
        // Identity fast path skips all sixteen field comparisons.
        if (other == this) return true;
        // instanceof is also false for null, so equals(null) returns false here.
        if (!(other instanceof RvConfig)) return false;
        RvConfig o = (RvConfig) other;
        // Unknown fields are compared first, so two messages with equal known fields but different
        // unrecognized tags are unequal. The nullable boxed fields use the null-tolerant
        // Internal.equals, while the list calls its own equals.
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
        // hashCode is an inherited cache field where 0 means not yet computed; a message whose
        // hash really is 0 recomputes on each call, which costs time but gives the same answer
        // because every field is final.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 before adding the next field, so order matters and null
            // adds 0. With unknown-field hash u, null endpoints and cacheTop 1, the value is u*37
            // after this line and u*37*37 + 1 after the next.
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
    public Builder newBuilder() {
        // The Builder constructor presets defaults, but every field is overwritten right after, so
        // a null here stays null in the builder instead of reverting to its default.
        Builder builder = new Builder();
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
        builder.screen_capture_times = Internal.copyOf("screen_capture_times", screen_capture_times);
        builder.skipSeconds = skipSeconds;
        builder.enableExitOnVideoClose = enableExitOnVideoClose;
        // Carries unrecognized tags over so a message rebuilt from this builder still encodes
        // them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        // Each present field is appended with a leading ", ". For a message with only cacheTop set
        // to 1 this yields ", cacheTop=1" before the final replace.
        StringBuilder builder = new StringBuilder();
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
        // The list is never null, so only an empty list is left out.
        if (!screen_capture_times.isEmpty()) builder.append(", screen_capture_times=").append(screen_capture_times);
        if (skipSeconds != null) builder.append(", skipSeconds=").append(skipSeconds);
        if (enableExitOnVideoClose != null) builder.append(", enableExitOnVideoClose=").append(enableExitOnVideoClose);
        // Swaps the first two characters, the leading ", ", for the class prefix: ", cacheTop=1"
        // becomes "RvConfig{cacheTop=1}". With nothing appended the empty buffer gives
        // "RvConfig{}", because StringBuilder.replace clamps the end index to the length.
        return builder.replace(0, 2, "RvConfig{").append('}').toString();
    }

    /**
     * Mutable collector of field values; build() runs no checks between fields, so any mix of
     * values, nulls included, is accepted.
     */
    public static final class Builder extends Message$Builder<RvConfig, Builder> {
        /**
         * Fields are public, so code can assign them directly without the setters; decode uses
         * setters, while redact assigns endpoints directly.
         */
        public RvEndpointsConfig endpoints;

        public Integer cacheTop;

        /**
         * 静音按钮设置
         */
        public Integer ifMute;

        /**
         * 关闭按钮设置
         */
        public Integer showClose;

        public Float finished;

        public Integer loadExpired;

        public Integer loadTimeout;

        /**
         * 视频关闭按钮位置
         */
        public Integer videoClosePosition;

        public Integer endcardClosePosition;

        /**
         * 静音按钮位置
         */
        public Integer mutePostion;

        public Integer loadPeriodTime;

        public Integer skipPercent;

        public Integer screen_capture;

        /**
         * The constructor creates this list, and decode appends to it with add; assigning null
         * here directly would make the first tag-14 entry throw.
         */
        public List<Integer> screen_capture_times;

        /**
         * 倒计时时间，代表多少秒后可关闭
         */
        public Integer skipSeconds;

        public Boolean enableExitOnVideoClose;

        /**
         * Presets every scalar to its DEFAULT_ value and leaves endpoints null, so a fresh builder
         * already differs from an all-null message.
         */
        public Builder() {
            cacheTop = RvConfig.DEFAULT_CACHETOP;
            ifMute = RvConfig.DEFAULT_IFMUTE;
            showClose = RvConfig.DEFAULT_SHOWCLOSE;
            finished = RvConfig.DEFAULT_FINISHED;
            loadExpired = RvConfig.DEFAULT_LOADEXPIRED;
            loadTimeout = RvConfig.DEFAULT_LOADTIMEOUT;
            videoClosePosition = RvConfig.DEFAULT_VIDEOCLOSEPOSITION;
            endcardClosePosition = RvConfig.DEFAULT_ENDCARDCLOSEPOSITION;
            mutePostion = RvConfig.DEFAULT_MUTEPOSTION;
            loadPeriodTime = RvConfig.DEFAULT_LOADPERIODTIME;
            skipPercent = RvConfig.DEFAULT_SKIPPERCENT;
            screen_capture = RvConfig.DEFAULT_SCREEN_CAPTURE;
            skipSeconds = RvConfig.DEFAULT_SKIPSECONDS;
            enableExitOnVideoClose = RvConfig.DEFAULT_ENABLEEXITONVIDEOCLOSE;
            // A fresh mutable list is needed because decode calls add on it for each tag-14 entry.
            screen_capture_times = Internal.newMutableList();
        }

        /**
         * Setters return this for chaining; passing null clears the field, and a null field adds
         * nothing when encoded.
         */
        public Builder endpoints(RvEndpointsConfig endpoints) {
            this.endpoints = endpoints;
            return this;
        }

        public Builder cacheTop(Integer cacheTop) {
            this.cacheTop = cacheTop;
            return this;
        }

        /**
         * 静音按钮设置
         */
        public Builder ifMute(Integer ifMute) {
            this.ifMute = ifMute;
            return this;
        }

        /**
         * 关闭按钮设置
         */
        public Builder showClose(Integer showClose) {
            this.showClose = showClose;
            return this;
        }

        public Builder finished(Float finished) {
            this.finished = finished;
            return this;
        }

        public Builder loadExpired(Integer loadExpired) {
            this.loadExpired = loadExpired;
            return this;
        }

        public Builder loadTimeout(Integer loadTimeout) {
            this.loadTimeout = loadTimeout;
            return this;
        }

        /**
         * 视频关闭按钮位置
         */
        public Builder videoClosePosition(Integer videoClosePosition) {
            this.videoClosePosition = videoClosePosition;
            return this;
        }

        public Builder endcardClosePosition(Integer endcardClosePosition) {
            this.endcardClosePosition = endcardClosePosition;
            return this;
        }

        /**
         * 静音按钮位置
         */
        public Builder mutePostion(Integer mutePostion) {
            this.mutePostion = mutePostion;
            return this;
        }

        public Builder loadPeriodTime(Integer loadPeriodTime) {
            this.loadPeriodTime = loadPeriodTime;
            return this;
        }

        public Builder skipPercent(Integer skipPercent) {
            this.skipPercent = skipPercent;
            return this;
        }

        public Builder screen_capture(Integer screen_capture) {
            this.screen_capture = screen_capture;
            return this;
        }

        /**
         * Replaces the whole list instead of appending, after running
         * Internal.checkElementsNotNull on it. The caller's list object itself is stored, so
         * changes the caller makes to it before build() reach the built message.
         */
        public Builder screen_capture_times(List<Integer> screen_capture_times) {
            Internal.checkElementsNotNull(screen_capture_times);
            this.screen_capture_times = screen_capture_times;
            return this;
        }

        /**
         * 倒计时时间，代表多少秒后可关闭
         */
        public Builder skipSeconds(Integer skipSeconds) {
            this.skipSeconds = skipSeconds;
            return this;
        }

        public Builder enableExitOnVideoClose(Boolean enableExitOnVideoClose) {
            this.enableExitOnVideoClose = enableExitOnVideoClose;
            return this;
        }

        @Override
        public RvConfig build() {
            // super.buildUnknownFields() supplies the tags gathered by addUnknownField during
            // decode and those carried in through newBuilder.
            return new RvConfig(endpoints, cacheTop, ifMute, showClose, finished, loadExpired, loadTimeout, videoClosePosition, endcardClosePosition, mutePostion, loadPeriodTime, skipPercent, screen_capture, screen_capture_times, skipSeconds, enableExitOnVideoClose, super.buildUnknownFields());
        }
    }

    static final class ProtoAdapter_RvConfig extends ProtoAdapter<RvConfig> {
        public ProtoAdapter_RvConfig() {
            // LENGTH_DELIMITED because a message is written as a length-prefixed block when nested
            // inside another.
            super(FieldEncoding.LENGTH_DELIMITED, RvConfig.class);
        }

        @Override
        public int encodedSize(RvConfig value) {
            // Must cover exactly the tags encode writes, or the length prefix of an enclosing
            // message would be wrong. A null field adds 0; cacheTop set to 1 adds 2 bytes, a
            // 1-byte key and a 1-byte varint. Unknown fields are added at their raw size because
            // they are stored already encoded with their keys.
            return RvEndpointsConfig.ADAPTER.encodedSizeWithTag(1, value.endpoints) + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.cacheTop) + ProtoAdapter.UINT32.encodedSizeWithTag(3, value.ifMute) + ProtoAdapter.UINT32.encodedSizeWithTag(4, value.showClose) + ProtoAdapter.FLOAT.encodedSizeWithTag(5, value.finished) + ProtoAdapter.UINT32.encodedSizeWithTag(6, value.loadExpired) + ProtoAdapter.UINT32.encodedSizeWithTag(7, value.loadTimeout) + ProtoAdapter.UINT32.encodedSizeWithTag(8, value.videoClosePosition) + ProtoAdapter.UINT32.encodedSizeWithTag(9, value.endcardClosePosition) + ProtoAdapter.UINT32.encodedSizeWithTag(10, value.mutePostion) + ProtoAdapter.UINT32.encodedSizeWithTag(11, value.loadPeriodTime) + ProtoAdapter.UINT32.encodedSizeWithTag(12, value.skipPercent) + ProtoAdapter.UINT32.encodedSizeWithTag(13, value.screen_capture) + ProtoAdapter.UINT32.asRepeated().encodedSizeWithTag(14, value.screen_capture_times) + ProtoAdapter.INT32.encodedSizeWithTag(15, value.skipSeconds) + ProtoAdapter.BOOL.encodedSizeWithTag(16, value.enableExitOnVideoClose) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, RvConfig value) throws IOException {
            // Fields go out in tag order; encodeWithTag writes nothing for a null value.
            RvEndpointsConfig.ADAPTER.encodeWithTag(writer, 1, value.endpoints);
            ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.cacheTop);
            ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.ifMute);
            ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.showClose);
            ProtoAdapter.FLOAT.encodeWithTag(writer, 5, value.finished);
            ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.loadExpired);
            ProtoAdapter.UINT32.encodeWithTag(writer, 7, value.loadTimeout);
            ProtoAdapter.UINT32.encodeWithTag(writer, 8, value.videoClosePosition);
            ProtoAdapter.UINT32.encodeWithTag(writer, 9, value.endcardClosePosition);
            ProtoAdapter.UINT32.encodeWithTag(writer, 10, value.mutePostion);
            ProtoAdapter.UINT32.encodeWithTag(writer, 11, value.loadPeriodTime);
            ProtoAdapter.UINT32.encodeWithTag(writer, 12, value.skipPercent);
            ProtoAdapter.UINT32.encodeWithTag(writer, 13, value.screen_capture);
            // asRepeated writes one keyed entry per element rather than a single packed block.
            ProtoAdapter.UINT32.asRepeated().encodeWithTag(writer, 14, value.screen_capture_times);
            // skipSeconds alone uses INT32, so a negative value is sign-extended to a 10-byte
            // varint, while a negative Integer in one of the UINT32 fields takes 5 bytes.
            ProtoAdapter.INT32.encodeWithTag(writer, 15, value.skipSeconds);
            ProtoAdapter.BOOL.encodeWithTag(writer, 16, value.enableExitOnVideoClose);
            // Unknown fields are written last as raw bytes, so after a round trip they follow the
            // known tags whatever their original position.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public RvConfig decode(ProtoReader reader) throws IOException {
            // A fresh Builder means absent tags decode to defaults, not null. Empty input yields
            // cacheTop 1, the other numbers 0, false, a null endpoints and an empty list.
            Builder builder = new Builder();
            // The token must be returned to endMessage once this message's fields are consumed, so
            // a nested message's end is tracked correctly.
            long token = reader.beginMessage();
            while (true) {
                int tag;
                // nextTag returns -1 once this message's bytes are used up, which ends the loop.
                if ((tag = reader.nextTag()) == -1) {
                    break;
                }
                switch (tag) {
                    case 1:
                        // Nested messages decode through their own adapter inside the same reader.
                        builder.endpoints(RvEndpointsConfig.ADAPTER.decode(reader));
                        break;
                    case 2:
                        // For a repeated scalar tag the last value read wins, as each case just
                        // calls the setter.
                        builder.cacheTop(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 3:
                        builder.ifMute(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 4:
                        builder.showClose(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 5:
                        builder.finished(ProtoAdapter.FLOAT.decode(reader));
                        break;
                    case 6:
                        builder.loadExpired(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 7:
                        builder.loadTimeout(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 8:
                        builder.videoClosePosition(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 9:
                        builder.endcardClosePosition(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 10:
                        builder.mutePostion(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 11:
                        builder.loadPeriodTime(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 12:
                        builder.skipPercent(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 13:
                        builder.screen_capture(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 14:
                        // Unlike the other cases this appends, so each tag-14 entry adds one
                        // element in input order.
                        builder.screen_capture_times.add(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 15:
                        builder.skipSeconds(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 16:
                        builder.enableExitOnVideoClose(ProtoAdapter.BOOL.decode(reader));
                        break;
                    default:
                        // Unrecognized tags are read with the encoding found in the input and
                        // stored, so re-encoding keeps them instead of dropping data.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                        break;
                }
            }
            // Pairs with beginMessage above before build() creates the message.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public RvConfig redact(RvConfig value) {
            // newBuilder copies every field, so the original message is left untouched.
            Builder builder = value.newBuilder();
            // Only the nested message is redacted recursively; no scalar field of this message is
            // blanked.
            if (builder.endpoints != null) builder.endpoints = RvEndpointsConfig.ADAPTER.redact(builder.endpoints);
            // Unknown fields are dropped, since their content is opaque to this adapter.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
