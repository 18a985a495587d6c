package com.sigmob.sdk.base.models.ssp.pb;

import android.os.Parcelable;

import com.sigmob.sdk.base.models.sigdsp.pb.AdSlot;
import com.sigmob.wire.AndroidMessage;
import com.sigmob.wire.ProtoAdapter;
import com.sigmob.wire.WireField;
import com.sigmob.wire.WireField$Label;
import com.sigmob.wire.internal.Internal;
import com.sigmob.wire.okio.ByteString;

import java.util.List;

/**
 * Message holding a status code, error text, a list of Strategy entries, a uid and a list of
 * AdSlot entries.
 */
public final class StrategyResponse extends AndroidMessage<StrategyResponse, StrategyResponse$Builder> {

    public static final ProtoAdapter<StrategyResponse> ADAPTER = new StrategyResponse$ProtoAdapter_StrategyResponse();
    public static final Parcelable.Creator<StrategyResponse> CREATOR = AndroidMessage.newCreator(ADAPTER);
    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_CODE = Integer.valueOf(0);
    public static final String DEFAULT_ERROR_MESSAGE = "";
    public static final String DEFAULT_UID = "";
    /**
     * UINT32 on the wire but held in a signed Integer: values above 2147483647 read back negative,
     * so 4294967295 becomes -1.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer code;
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String error_message;
    @WireField(
            tag = 3,
            adapter = "com.sigmob.sdk.base.models.ssp.pb.Strategy#ADAPTER",
            label = WireField$Label.REPEATED
    )
    public final List<Strategy> strategy;
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String uid;
    @WireField(
            tag = 5,
            adapter = "com.sigmob.sdk.base.models.sigdsp.pb.AdSlot#ADAPTER",
            label = WireField$Label.REPEATED
    )
    public final List<AdSlot> slots;

    public StrategyResponse(Integer code, String error_message, List<Strategy> strategy, String uid, List<AdSlot> slots) {
        this(code, error_message, strategy, uid, slots, ByteString.EMPTY);
    }

    public StrategyResponse(Integer code, String error_message, List<Strategy> strategy, String uid, List<AdSlot> slots, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.code = code;
        this.error_message = error_message;
        this.strategy = Internal.immutableCopyOf("strategy", strategy);
        this.uid = uid;
        this.slots = Internal.immutableCopyOf("slots", slots);
    }

    @Override
    public StrategyResponse$Builder newBuilder() {
        StrategyResponse$Builder builder = new StrategyResponse$Builder();
        builder.code = code;
        builder.error_message = error_message;
        builder.strategy = Internal.copyOf("strategy", strategy);
        builder.uid = uid;
        builder.slots = Internal.copyOf("slots", slots);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof StrategyResponse)) {
            return false;
        } else {
            StrategyResponse o = (StrategyResponse) other;
            // The lists are compared with equals, so order matters: the same strategies in a
            // different order make two responses unequal.
            return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.code, o.code) && Internal.equals(this.error_message, o.error_message) && this.strategy.equals(o.strategy) && Internal.equals(this.uid, o.uid) && this.slots.equals(o.slots);
        }
    }

    @Override
    public int hashCode() {
        // The hash is cached in hashCode, with 0 meaning not yet computed; a response whose hash
        // really is 0 recomputes it on every call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.code != null ? this.code.hashCode() : 0);
            result = result * 37 + (this.error_message != null ? this.error_message.hashCode() : 0);
            result = result * 37 + this.strategy.hashCode();
            result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
            result = result * 37 + this.slots.hashCode();
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.code != null) {
            builder.append(", code=").append(this.code);
        }

        if (this.error_message != null) {
            builder.append(", error_message=").append(this.error_message);
        }

        // Empty lists are left out of the text the same way null scalars are. A response with only
        // code 0 prints "StrategyResponse{code=0}".
        if (!this.strategy.isEmpty()) {
            builder.append(", strategy=").append(this.strategy);
        }

        if (this.uid != null) {
            builder.append(", uid=").append(this.uid);
        }

        if (!this.slots.isEmpty()) {
            builder.append(", slots=").append(this.slots);
        }

        // The first two characters are always the ", " of the first present field; with nothing
        // present the result is "StrategyResponse{}".
        return builder.replace(0, 2, "StrategyResponse{").append('}').toString();
    }
}
