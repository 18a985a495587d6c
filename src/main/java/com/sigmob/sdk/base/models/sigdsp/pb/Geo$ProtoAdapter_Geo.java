package com.sigmob.sdk.base.models.sigdsp.pb;

import com.sigmob.wire.FieldEncoding;
import com.sigmob.wire.ProtoAdapter;
import com.sigmob.wire.ProtoReader;
import com.sigmob.wire.ProtoWriter;

import java.io.IOException;

/**
 * Reads and writes Geo in protobuf wire format, using tags 1 to 7.
 */
final class Geo$ProtoAdapter_Geo
        extends ProtoAdapter<Geo> {
    public Geo$ProtoAdapter_Geo() {
        super(FieldEncoding.LENGTH_DELIMITED, Geo.class);
    }

    public Geo decode(ProtoReader reader) throws IOException {
        Geo$Builder builder = new Geo$Builder();

        // This token must go back to endMessage once nextTag reports -1, which marks the end of
        // this message.
        long token = reader.beginMessage();

        while (true) {
            int tag = reader.nextTag();
            if (tag == -1) {
                reader.endMessage(token);
                return builder.build();
            }

            switch (tag) {
                // A repeated tag just calls the setter again, so the last value wins.
                case 1:
                    builder.lat(FLOAT.decode(reader));
                    break;
                case 2:
                    builder.lon(FLOAT.decode(reader));
                    break;
                case 3:
                    builder.language(STRING.decode(reader));
                    break;
                case 4:
                    builder.timeZone(STRING.decode(reader));
                    break;
                case 5:
                    builder.city_code(UINT64.decode(reader));
                    break;
                case 6:
                    builder.country(STRING.decode(reader));
                    break;
                case 7:
                    builder.region_code(STRING.decode(reader));
                    break;
                default:
                    // Unrecognised tags are kept with their wire encoding so that encode can write
                    // them back unchanged.
                    FieldEncoding encoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
            }
        }
    }

    public void encode(ProtoWriter writer, Geo geo) throws IOException {
        FLOAT.encodeWithTag(writer, 1, geo.lat);
        FLOAT.encodeWithTag(writer, 2, geo.lon);
        STRING.encodeWithTag(writer, 3, geo.language);
        STRING.encodeWithTag(writer, 4, geo.timeZone);
        UINT64.encodeWithTag(writer, 5, geo.city_code);
        STRING.encodeWithTag(writer, 6, geo.country);
        STRING.encodeWithTag(writer, 7, geo.region_code);
        // Preserved unknown bytes are always written last, after tags 1 to 7.
        writer.writeBytes(geo.unknownFields());
    }

    public int encodedSize(Geo geo) {
        // Must stay in step with encode: the same fields and tags, plus the unknown-field bytes.
        return FLOAT.encodedSizeWithTag(1, geo.lat) + FLOAT.encodedSizeWithTag(2, geo.lon) + STRING.encodedSizeWithTag(3, geo.language) + STRING.encodedSizeWithTag(4, geo.timeZone) + UINT64.encodedSizeWithTag(5, geo.city_code) + STRING.encodedSizeWithTag(6, geo.country) + STRING.encodedSizeWithTag(7, geo.region_code) + geo.unknownFields().size();
    }

    /**
     * Only unknown fields are dropped; all seven known values are kept as they are.
     */
    public Geo redact(Geo geo) {
        Geo$Builder builder = geo.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
    }
}
