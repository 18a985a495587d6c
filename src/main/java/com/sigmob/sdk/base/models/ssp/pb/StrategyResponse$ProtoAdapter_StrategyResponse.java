package com.sigmob.sdk.base.models.ssp.pb;

import com.sigmob.sdk.base.models.sigdsp.pb.AdSlot;
import com.sigmob.wire.FieldEncoding;
import com.sigmob.wire.ProtoAdapter;
import com.sigmob.wire.ProtoReader;
import com.sigmob.wire.ProtoWriter;
import com.sigmob.wire.internal.Internal;

import java.io.IOException;

/**
 * Field order is code, error_message, strategy, uid, slots, then unknown fields. encodedSize must
 * sum exactly what encode writes, or the length prefix of any enclosing message is wrong.
 */
final class StrategyResponse$ProtoAdapter_StrategyResponse extends ProtoAdapter<StrategyResponse> {
    public StrategyResponse$ProtoAdapter_StrategyResponse() {
        super(FieldEncoding.LENGTH_DELIMITED, StrategyResponse.class);
    }

    @Override
    public final int encodedSize(StrategyResponse value) {
        return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.code) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.error_message) + Strategy.ADAPTER.asRepeated().encodedSizeWithTag(3, value.strategy) + ProtoAdapter.STRING.encodedSizeWithTag(4, value.uid) + AdSlot.ADAPTER.asRepeated().encodedSizeWithTag(5, value.slots) + value.unknownFields().size();
    }

    @Override
    public final StrategyResponse decode(ProtoReader reader) throws IOException {
        StrategyResponse$Builder builder = new StrategyResponse$Builder();
        long token = reader.beginMessage();
        while (true) {
            // nextTag returns -1 once this message's bytes are used up, and endMessage then closes
            // the read opened by beginMessage.
            int tag = reader.nextTag();
            if (tag != -1) {
                switch (tag) {
                    case 1:
                        builder.code(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 2:
                        builder.error_message(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        // Each tag-3 record holds one Strategy, and repeats append in arrival
                        // order, so the list keeps the wire order.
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
        // Writes one tag-3 record per element in list order; an empty list writes nothing.
        Strategy.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.strategy);
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.uid);
        AdSlot.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.slots);
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final StrategyResponse redact(StrategyResponse value) {
        StrategyResponse$Builder builder = value.newBuilder();
        // Nested Strategy and AdSlot elements are redacted with their own adapters, then this
        // message's unknown fields are cleared. code, error_message and uid pass through
        // unchanged.
        Internal.redactElements(builder.strategy, Strategy.ADAPTER);
        Internal.redactElements(builder.slots, AdSlot.ADAPTER);
        builder.clearUnknownFields();
        return builder.build();
    }
}
