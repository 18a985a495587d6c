package com.sigmob.sdk.base.models.ssp.pb;

import com.sigmob.wire.FieldEncoding;
import com.sigmob.wire.ProtoAdapter;
import com.sigmob.wire.ProtoReader;
import com.sigmob.wire.ProtoWriter;

import java.io.IOException;

final class RvEndpointsConfig$ProtoAdapter_RvEndpointsConfig extends ProtoAdapter<RvEndpointsConfig> {
  public RvEndpointsConfig$ProtoAdapter_RvEndpointsConfig() {
    super(FieldEncoding.LENGTH_DELIMITED, RvEndpointsConfig.class);
  }

  @Override
  public int encodedSize(RvEndpointsConfig value) {
    // This must agree with encode byte for byte. Null fields add zero bytes, and unknown fields
    // count as their raw length.
    return ProtoAdapter.STRING.encodedSizeWithTag(1, value.ads)
        + ProtoAdapter.STRING.encodedSizeWithTag(2, value.strategy)
        + value.unknownFields().size();
  }

  @Override
  public void encode(ProtoWriter writer, RvEndpointsConfig value) throws IOException {
    // Known fields go out in tag order and unknown fields are appended after them. Re-encoding can
    // therefore move unknown fields behind the known ones.
    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.ads);
    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.strategy);
    writer.writeBytes(value.unknownFields());
  }

  @Override
  public RvEndpointsConfig decode(ProtoReader reader) throws IOException {
    RvEndpointsConfig$Builder builder = new RvEndpointsConfig$Builder();
    long token = reader.beginMessage();
    // nextTag returns -1 at the end of this message. If a tag repeats, the later value overwrites
    // the earlier one.
    for (int tag; (tag = reader.nextTag()) != -1;) {
      switch (tag) {
        case 1: builder.ads(ProtoAdapter.STRING.decode(reader)); break;
        case 2: builder.strategy(ProtoAdapter.STRING.decode(reader)); break;
        default: {
          // Unrecognised tags are kept raw so they are written back on re-encode.
          FieldEncoding fieldEncoding = reader.peekFieldEncoding();
          Object value = fieldEncoding.rawProtoAdapter().decode(reader);
          builder.addUnknownField(tag, fieldEncoding, value);
        }
      }
    }
    reader.endMessage(token);
    return builder.build();
  }

  @Override
  public RvEndpointsConfig redact(RvEndpointsConfig value) {
    // No field is marked redacted, so redaction only drops unknown fields.
    RvEndpointsConfig$Builder builder = value.newBuilder();
    builder.clearUnknownFields();
    return builder.build();
  }
}
