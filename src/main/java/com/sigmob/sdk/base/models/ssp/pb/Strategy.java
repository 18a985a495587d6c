/*
 * Holds one named strategy as a protobuf message, with a name, a string-to-string options map and
 * an adapter string carried in fields 1 to 3. Instances are immutable, so a change goes through
 * newBuilder(), then edits on the Builder, then build(). ProtoAdapter_Strategy decodes bytes into
 * a Builder and builds the result. It encodes the fields in tag order followed by any retained
 * unknown fields, and encodedSize sums the same parts. The tags in the @WireField annotations and
 * the numbers used inside the adapter must stay in step.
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
import com.sigmob.wire.internal.Internal;
import com.sigmob.wire.okio.ByteString;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class Strategy extends AndroidMessage<Strategy, Strategy.Builder> {

    /**
     * Declared before CREATOR so that static initialization has a non-null codec to pass into
     * AndroidMessage.newCreator; the constructor also hands this adapter to the superclass.
     */
    public static final ProtoAdapter<Strategy> ADAPTER = new ProtoAdapter_Strategy();

    public static final Parcelable.Creator<Strategy> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_NAME = "";

    public static final String DEFAULT_ADAPTER = "";

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String name;

    /**
     * On the wire each map entry goes out as its own tag-2 record holding a string key and a
     * string value.
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            keyAdapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final Map<String, String> options;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String adapter;

    public Strategy(String name, Map<String, String> options, String adapter) {
        this(name, options, adapter, ByteString.EMPTY);
    }

    public Strategy(String name, Map<String, String> options, String adapter, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.name = name;
        // equals, hashCode and toString call methods on options without a null check, unlike name
        // and adapter, so this field is expected to be non-null after construction.
        this.options = Internal.immutableCopyOf("options", options);
        this.adapter = adapter;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.name = name;
        builder.options = Internal.copyOf("options", options);
        builder.adapter = adapter;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Strategy)) return false;
        Strategy o = (Strategy) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(name, o.name)
                && options.equals(o.options)
                && Internal.equals(adapter, o.adapter);
    }

    @Override
    public int hashCode() {
        // hashCode is a cache field from the superclass where 0 means not yet computed, so a
        // message whose hash really comes out as 0 is recomputed on every call; fields fold in
        // with multiplier 37 in declaration order, and a null counts as 0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + options.hashCode();
            result = result * 37 + (adapter != null ? adapter.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (name != null) builder.append(", name=").append(name);
        if (!options.isEmpty()) builder.append(", options=").append(options);
        if (adapter != null) builder.append(", adapter=").append(adapter);
        // Each part is written with a leading ", " and the first two characters are then swapped
        // for the prefix, e.g. name "a", empty options and adapter "b" gives "Strategy{name=a,
        // adapter=b}"; with nothing appended, replace clips to the empty length and yields
        // "Strategy{}".
        return builder.replace(0, 2, "Strategy{").append('}').toString();
    }

    public static final class Builder extends Message$Builder<Strategy, Builder> {
        /**
         * The Builder starts name and adapter as empty strings, while the message constructor
         * keeps whatever it is given, including null.
         */
        public String name = "";

        public Map<String, String> options = new HashMap<>();

        public String adapter = "";

        public Builder() {
            // Overrides the HashMap from the field initializer, so decode's putAll always writes
            // into the map made here.
            this.options = Internal.newMutableMap();
        }

        public final Builder adapter(String adapter) {
            this.adapter = adapter;
            return this;
        }

        @Override
        public final Strategy build() {
            // Unknown fields collected during decode or copied in newBuilder are carried into the
            // new message here.
            return new Strategy(this.name, this.options, this.adapter, super.buildUnknownFields());
        }

        public final Builder name(String name) {
            this.name = name;
            return this;
        }

        public final Builder options(Map<String, String> options) {
            // Stores the caller's map as is rather than a copy, so later edits by the caller show
            // up in this builder until build() runs.
            Internal.checkElementsNotNull(options);
            this.options = options;
            return this;
        }
    }

    static final class ProtoAdapter_Strategy extends ProtoAdapter<Strategy> {
        private final ProtoAdapter<Map<String, String>> options = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

        public ProtoAdapter_Strategy() {
            super(FieldEncoding.LENGTH_DELIMITED, Strategy.class);
        }

        @Override
        public final int encodedSize(Strategy value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.name) + this.options.encodedSizeWithTag(2, value.options) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.adapter) + value.unknownFields().size();
        }

        @Override
        public final Strategy decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                // A tag of -1 marks the end of this message's bytes and ends the loop.
                int tag = reader.nextTag();
                if (tag != -1) {
                    switch (tag) {
                        case 1:
                            builder.name(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 2:
                            // putAll merges each tag-2 entry into the builder's map, so entries
                            // spread through the input accumulate, and a repeated key keeps the
                            // last value read.
                            builder.options.putAll(this.options.decode(reader));
                            break;
                        case 3:
                            builder.adapter(ProtoAdapter.STRING.decode(reader));
                            break;
                        default:
                            // Tags other than 1 to 3 are read raw in their own wire encoding and
                            // kept, so encode can write them back out unchanged.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                            break;
                    }
                } else {
                    // Closes the nested read begun with beginMessage, using the token that call
                    // returned.
                    reader.endMessage(token);
                    return builder.build();
                }
            }
        }

        @Override
        public final void encode(ProtoWriter writer, Strategy value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
            this.options.encodeWithTag(writer, 2, value.options);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.adapter);
            // Retained unknown bytes go after the known fields, matching the last term that
            // encodedSize adds.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public final Strategy redact(Strategy value) {
            // No field here is marked for redaction, so the only thing removed is the
            // unknown-field bytes.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
