package com.sigmob.sdk.base.models.ssp.pb;

import com.sigmob.wire.FieldEncoding;
import com.sigmob.wire.ProtoAdapter;
import com.sigmob.wire.ProtoReader;
import com.sigmob.wire.ProtoWriter;

import java.io.IOException;

/**
 * Converts RvConfig to and from protobuf bytes. Tags 1 to 16 here must match the WireField
 * annotations on RvConfig.
 */
final class RvConfig$ProtoAdapter_RvConfig extends ProtoAdapter<RvConfig> {
    public RvConfig$ProtoAdapter_RvConfig() {
        // LENGTH_DELIMITED because the message is written as a length-prefixed byte run when
        // nested in another message.
        super(FieldEncoding.LENGTH_DELIMITED, RvConfig.class);
    }

    @Override
    public int encodedSize(RvConfig value) {
        // Must cover the same tags and adapters as encode, plus the unknown bytes. If they differ,
        // the length prefix disagrees with the bytes actually written.
        return RvEndpointsConfig.ADAPTER.encodedSizeWithTag(1, value.endpoints) + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.cacheTop) + ProtoAdapter.UINT32.encodedSizeWithTag(3, value.ifMute) + ProtoAdapter.UINT32.encodedSizeWithTag(4, value.showClose) + ProtoAdapter.FLOAT.encodedSizeWithTag(5, value.finished) + ProtoAdapter.UINT32.encodedSizeWithTag(6, value.loadExpired) + ProtoAdapter.UINT32.encodedSizeWithTag(7, value.loadTimeout) + ProtoAdapter.UINT32.encodedSizeWithTag(8, value.videoClosePosition) + ProtoAdapter.UINT32.encodedSizeWithTag(9, value.endcardClosePosition) + ProtoAdapter.UINT32.encodedSizeWithTag(10, value.mutePostion) + ProtoAdapter.UINT32.encodedSizeWithTag(11, value.loadPeriodTime) + ProtoAdapter.UINT32.encodedSizeWithTag(12, value.skipPercent) + ProtoAdapter.UINT32.encodedSizeWithTag(13, value.screen_capture) + ProtoAdapter.UINT32.asRepeated().encodedSizeWithTag(14, value.screen_capture_times) + ProtoAdapter.INT32.encodedSizeWithTag(15, value.skipSeconds) + ProtoAdapter.BOOL.encodedSizeWithTag(16, value.enableExitOnVideoClose) + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, RvConfig value) throws IOException {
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
        ProtoAdapter.UINT32.asRepeated().encodeWithTag(writer, 14, value.screen_capture_times);
        // skipSeconds is the only INT32 field. A negative value is written as a ten-byte varint,
        // since INT32 does not use zigzag encoding.
        ProtoAdapter.INT32.encodeWithTag(writer, 15, value.skipSeconds);
        ProtoAdapter.BOOL.encodeWithTag(writer, 16, value.enableExitOnVideoClose);
        // Unrecognized fields kept from decoding are written after the known ones, so a
        // decode-encode round trip loses none of them.
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public RvConfig decode(ProtoReader reader) throws IOException {
        RvConfig$Builder builder = new RvConfig$Builder();
        // beginMessage and endMessage bound this message inside the reader. nextTag returns -1
        // once its bytes are used up.
        long token = reader.beginMessage();
        while (true) {
            int tag;
            if ((tag = reader.nextTag()) == -1) {
                break;
            }
            switch (tag) {
                // If a scalar tag appears twice, the last value wins, since each case just calls
                // the setter again.
                case 1:
                    builder.endpoints(RvEndpointsConfig.ADAPTER.decode(reader));
                    break;
                case 2:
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
                    // Repeated field, so each occurrence is appended: tag 14 read with 3 and then
                    // 5 gives [3, 5].
                    builder.screen_capture_times.add(ProtoAdapter.UINT32.decode(reader));
                    break;
                case 15:
                    builder.skipSeconds(ProtoAdapter.INT32.decode(reader));
                    break;
                case 16:
                    builder.enableExitOnVideoClose(ProtoAdapter.BOOL.decode(reader));
                    break;
                default:
                    // An unknown tag is read by its wire type and kept on the builder rather than
                    // dropped.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, value);
                    break;
            }
        }
        reader.endMessage(token);
        return builder.build();
    }

    @Override
    public RvConfig redact(RvConfig value) {
        // Only endpoints is redacted, recursively. Scalars and the list stay as they are, and
        // unknown fields are cleared.
        RvConfig$Builder builder = value.newBuilder();
        if (builder.endpoints != null) builder.endpoints = RvEndpointsConfig.ADAPTER.redact(builder.endpoints);
        builder.clearUnknownFields();
        return builder.build();
    }
}
