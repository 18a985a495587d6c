package com.sigmob.sdk.base.models.ssp.pb;

import com.sigmob.wire.FieldEncoding;
import com.sigmob.wire.ProtoAdapter;
import com.sigmob.wire.ProtoReader;
import com.sigmob.wire.ProtoWriter;

import java.io.IOException;

final class SdkConfig$ProtoAdapter_SdkConfig extends ProtoAdapter<SdkConfig> {
  public SdkConfig$ProtoAdapter_SdkConfig() {
    super(FieldEncoding.LENGTH_DELIMITED, SdkConfig.class);
  }

  @Override
  public int encodedSize(SdkConfig value) {
    // This must match encode exactly, because the length prefix of an enclosing message is sized
    // from it. Only null is skipped, so a 0 or false coming from the builder defaults is still
    // written.
    return CommonEndpointsConfig.ADAPTER.encodedSizeWithTag(1, value.endpoints)
        + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.configRefresh)
        + ProtoAdapter.UINT32.encodedSizeWithTag(3, value.appOrientation)
        + RvConfig.ADAPTER.encodedSizeWithTag(4, value.rv)
        + SplashConfig.ADAPTER.encodedSizeWithTag(5, value.splash)
        + ProtoAdapter.BOOL.encodedSizeWithTag(6, value.disableUpAppInfo)
        + ProtoAdapter.UINT32.encodedSizeWithTag(7, value.report_log)
        + AntiFraudLogConfig.ADAPTER.encodedSizeWithTag(8, value.anti_fraud_log)
        + ProtoAdapter.BOOL.encodedSizeWithTag(9, value.is_gdpr_region)
        + value.unknownFields().size();
  }

  @Override
  public void encode(ProtoWriter writer, SdkConfig value) throws IOException {
    // Fields are written in tag order, and unknown fields come last.
    CommonEndpointsConfig.ADAPTER.encodeWithTag(writer, 1, value.endpoints);
    ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.configRefresh);
    ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.appOrientation);
    RvConfig.ADAPTER.encodeWithTag(writer, 4, value.rv);
    SplashConfig.ADAPTER.encodeWithTag(writer, 5, value.splash);
    ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.disableUpAppInfo);
    ProtoAdapter.UINT32.encodeWithTag(writer, 7, value.report_log);
    AntiFraudLogConfig.ADAPTER.encodeWithTag(writer, 8, value.anti_fraud_log);
    ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.is_gdpr_region);
    writer.writeBytes(value.unknownFields());
  }

  @Override
  public SdkConfig decode(ProtoReader reader) throws IOException {
    SdkConfig$Builder builder = new SdkConfig$Builder();
    long token = reader.beginMessage();
    // The loop ends when nextTag returns -1. A tag seen twice replaces the earlier value, and
    // nested messages are replaced rather than merged.
    for (int tag; (tag = reader.nextTag()) != -1;) {
      switch (tag) {
        case 1: builder.endpoints(CommonEndpointsConfig.ADAPTER.decode(reader)); break;
        case 2: builder.configRefresh(ProtoAdapter.UINT32.decode(reader)); break;
        case 3: builder.appOrientation(ProtoAdapter.UINT32.decode(reader)); break;
        case 4: builder.rv(RvConfig.ADAPTER.decode(reader)); break;
        case 5: builder.splash(SplashConfig.ADAPTER.decode(reader)); break;
        case 6: builder.disableUpAppInfo(ProtoAdapter.BOOL.decode(reader)); break;
        case 7: builder.report_log(ProtoAdapter.UINT32.decode(reader)); break;
        case 8: builder.anti_fraud_log(AntiFraudLogConfig.ADAPTER.decode(reader)); break;
        case 9: builder.is_gdpr_region(ProtoAdapter.BOOL.decode(reader)); break;
        default: {
          // Unknown tags are decoded by their wire type and kept raw for re-encoding.
          FieldEncoding fieldEncoding = reader.peekFieldEncoding();
          Object value = fieldEncoding.rawProtoAdapter().decode(reader);
          builder.addUnknownField(tag, fieldEncoding, value);
        }
      }
    }
    // The token from beginMessage closes this message's bounds, so it must be passed back before
    // building.
    reader.endMessage(token);
    return builder.build();
  }

  @Override
  public SdkConfig redact(SdkConfig value) {
    // Each nested message that is present is redacted by its own adapter, and the null checks skip
    // absent ones. Scalars are kept as they are, and unknown fields are dropped last.
    SdkConfig$Builder builder = value.newBuilder();
    if (builder.endpoints != null) builder.endpoints = CommonEndpointsConfig.ADAPTER.redact(builder.endpoints);
    if (builder.rv != null) builder.rv = RvConfig.ADAPTER.redact(builder.rv);
    if (builder.splash != null) builder.splash = SplashConfig.ADAPTER.redact(builder.splash);
    if (builder.anti_fraud_log != null) builder.anti_fraud_log = AntiFraudLogConfig.ADAPTER.redact(builder.anti_fraud_log);
    builder.clearUnknownFields();
    return builder.build();
  }
}
