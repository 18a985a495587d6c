package com.sigmob.sdk.base.models.ssp.pb;

import com.sigmob.wire.FieldEncoding;
import com.sigmob.wire.ProtoAdapter;
import com.sigmob.wire.ProtoReader;
import com.sigmob.wire.ProtoWriter;

import java.io.IOException;
import java.util.Map;

/**
 * Field order is name (1), options (2), adapter (3), then unknown fields. encodedSize must count
 * exactly what encode writes.
 */
final class Strategy$ProtoAdapter_Strategy extends ProtoAdapter<Strategy> {
    private final ProtoAdapter<Map<String, String>> options = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    public Strategy$ProtoAdapter_Strategy() {
        super(FieldEncoding.LENGTH_DELIMITED, Strategy.class);
    }

    @Override
    public final int encodedSize(Strategy value) {
        return ProtoAdapter.STRING.encodedSizeWithTag(1, value.name) + this.options.encodedSizeWithTag(2, value.options) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.adapter) + value.unknownFields().size();
    }

    @Override
    public final Strategy decode(ProtoReader reader) throws IOException {
        Strategy$Builder builder = new Strategy$Builder();
        long token = reader.beginMessage();
        while (true) {
            int tag = reader.nextTag();
            if (tag != -1) {
                switch (tag) {
                    case 1:
                        builder.name(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        // Each map entry comes as its own tag-2 record and is merged in; a key
                        // seen twice keeps its last value.
                        builder.options.putAll(this.options.decode(reader));
                        break;
                    case 3:
                        builder.adapter(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Unrecognised tags are kept instead of skipped, so encode writes them
                        // back after the known fields.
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
    public final void encode(ProtoWriter writer, Strategy value) throws IOException {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
        this.options.encodeWithTag(writer, 2, value.options);
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.adapter);
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public final Strategy redact(Strategy value) {
        Strategy$Builder builder = value.newBuilder();
        // Only unknown fields are dropped; name, options and adapter come through redaction
        // unchanged.
        builder.clearUnknownFields();
        return builder.build();
    }
}
