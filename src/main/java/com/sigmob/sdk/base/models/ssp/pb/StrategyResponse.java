/*
 * Carries a server reply as a protobuf message with a status code, error text, a list of Strategy
 * entries, a uid string and a list of AdSlot entries in fields 1 to 5. The two lists use
 * Strategy.ADAPTER and AdSlot.ADAPTER, so encoding, decoding and redaction recurse into those
 * messages one element at a time. Objects are immutable: ProtoAdapter_StrategyResponse decodes
 * into a Builder and calls build(), and newBuilder() gives an editable copy for changes.
 * encodedSize and encode walk the same five fields plus the retained unknown bytes, so the two
 * must change together.
 */
package com.sigmob.sdk.base.models.ssp.pb;

import android.os.Parcelable;

import com.sigmob.sdk.base.models.sigdsp.pb.AdSlot;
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

public final class StrategyResponse extends AndroidMessage<StrategyResponse, StrategyResponse.Builder> {

    /**
     * Declared ahead of CREATOR so that static initialization passes a non-null adapter into
     * newCreator.
     */
    public static final ProtoAdapter<StrategyResponse> ADAPTER = new ProtoAdapter_StrategyResponse();
    public static final Parcelable.Creator<StrategyResponse> CREATOR = AndroidMessage.newCreator(ADAPTER);
    private static final long serialVersionUID = 0L;
    /**
     * Used as the Builder's starting code, so a decoded reply with no tag-1 field reports code 0.
     */
    public static final Integer DEFAULT_CODE = Integer.valueOf(0);
    public static final String DEFAULT_ERROR_MESSAGE = "";
    public static final String DEFAULT_UID = "";
    /**
     * Carries an unsigned 32-bit wire value in a Java Integer, so values above Integer.MAX_VALUE
     * appear as negative numbers.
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
    /**
     * Repeated field whose elements each go out as a separate tag-3 record encoded by
     * Strategy.ADAPTER, with list order kept.
     */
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
        // equals, hashCode and toString call methods on strategy and slots without null checks, so
        // both lists are expected to be non-null once built.
        this.strategy = Internal.immutableCopyOf("strategy", strategy);
        this.uid = uid;
        this.slots = Internal.immutableCopyOf("slots", slots);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.code = code;
        builder.error_message = error_message;
        // The Builder gets lists from Internal.copyOf, so decode-style add calls and the setters
        // below act on the Builder's lists.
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
            // Unknown fields are compared first, so two replies with equal known fields but
            // different retained unknown bytes are not equal.
            return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.code, o.code) && Internal.equals(this.error_message, o.error_message) && this.strategy.equals(o.strategy) && Internal.equals(this.uid, o.uid) && this.slots.equals(o.slots);
        }
    }

    @Override
    public int hashCode() {
        // This reuses the hash cached in the superclass field, where 0 means not yet computed; the
        // six parts fold in with multiplier 37, and a null scalar counts as 0.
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

        if (!this.strategy.isEmpty()) {
            builder.append(", strategy=").append(this.strategy);
        }

        if (this.uid != null) {
            builder.append(", uid=").append(this.uid);
        }

        if (!this.slots.isEmpty()) {
            builder.append(", slots=").append(this.slots);
        }

        // Empty strings are not null, so they are still printed; a default-built reply gives
        // "StrategyResponse{code=0, error_message=, uid=}", and the empty lists are left out.
        return builder.replace(0, 2, "StrategyResponse{").append('}').toString();
    }

    public static final class Builder extends Message$Builder<StrategyResponse, Builder> {
        /**
         * The defaults mean build() on a fresh Builder yields code 0, empty error_message and uid,
         * and two empty lists.
         */
        public Integer code = StrategyResponse.DEFAULT_CODE;

        public String error_message = "";

        public String uid = "";

        public List<Strategy> strategy = Internal.newMutableList();

        public List<AdSlot> slots = Internal.newMutableList();

        @Override
        public final StrategyResponse build() {
            // Any unknown fields added during decode or by newBuilder are folded into the built
            // message here.
            return new StrategyResponse(this.code, this.error_message, this.strategy, this.uid, this.slots, super.buildUnknownFields());
        }

        public final Builder code(Integer code) {
            this.code = code;
            return this;
        }

        public final Builder error_message(String error_message) {
            this.error_message = error_message;
            return this;
        }

        public final Builder slots(List<AdSlot> slots) {
            // The given list is stored directly, so the caller and the builder share it until
            // build() runs.
            Internal.checkElementsNotNull(slots);
            this.slots = slots;
            return this;
        }

        public final Builder strategy(List<Strategy> strategy) {
            Internal.checkElementsNotNull(strategy);
            this.strategy = strategy;
            return this;
        }

        public final Builder uid(String uid) {
            this.uid = uid;
            return this;
        }
    }

    static final class ProtoAdapter_StrategyResponse extends ProtoAdapter<StrategyResponse> {
        public ProtoAdapter_StrategyResponse() {
            super(FieldEncoding.LENGTH_DELIMITED, StrategyResponse.class);
        }

        @Override
        public final int encodedSize(StrategyResponse value) {
            // Each term mirrors one write in encode; asRepeated sizes every list element with its
            // own tag-5 or tag-3 prefix, and the unknown bytes are added raw.
            return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.code) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.error_message) + Strategy.ADAPTER.asRepeated().encodedSizeWithTag(3, value.strategy) + ProtoAdapter.STRING.encodedSizeWithTag(4, value.uid) + AdSlot.ADAPTER.asRepeated().encodedSizeWithTag(5, value.slots) + value.unknownFields().size();
        }

        @Override
        public final StrategyResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                // -1 signals that this message's bytes are used up.
                int tag = reader.nextTag();
                if (tag != -1) {
                    switch (tag) {
                        case 1:
                            // A later tag-1 record replaces an earlier one, because the setter
                            // simply overwrites the field.
                            builder.code(ProtoAdapter.UINT32.decode(reader));
                            break;
                        case 2:
                            builder.error_message(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 3:
                            // Each tag-3 record holds one nested Strategy, which is decoded on its
                            // own and appended, so input order is kept.
                            builder.strategy.add(Strategy.ADAPTER.decode(reader));
                            break;
                        case 4:
                            builder.uid(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 5:
                            builder.slots.add(AdSlot.ADAPTER.decode(reader));
                            break;
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            // Tags other than 1 to 5 are read raw in their wire encoding and kept
                            // in the builder so they survive a later encode.
                            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                            break;
                    }
                } else {
                    reader.endMessage(token);
                    return builder.build();
                }
            }
        }

        @Override
        public final void encode(ProtoWriter writer, StrategyResponse value) throws IOException {
            ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.code);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.error_message);
            // Writes one tag-3 record per Strategy in list order; an empty list writes nothing.
            Strategy.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.strategy);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.uid);
            AdSlot.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.slots);
            // The retained unknown bytes are written last, after all known fields, matching the
            // final term in encodedSize.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public final StrategyResponse redact(StrategyResponse value) {
            Builder builder = value.newBuilder();
            // Each nested Strategy and AdSlot is replaced by its own adapter's redacted form
            // before the reply's unknown fields are cleared.
            Internal.redactElements(builder.strategy, Strategy.ADAPTER);
            Internal.redactElements(builder.slots, AdSlot.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
