/*
 * Models a configuration message as an immutable protobuf object that can also be parceled on
 * Android. It combines four nested messages (endpoints, rv, splash, anti_fraud_log) with three
 * uint32 values and two booleans. Decoding starts from a Builder preset with scalar defaults, sets
 * each field as its tag arrives, keeps unrecognised tags as unknownFields, and finally calls
 * build. encode and encodedSize visit tags 1 to 9 in order through each field's own adapter, so
 * the nested types' ADAPTERs are part of this message's format. redact goes through newBuilder to
 * strip unknown fields at every nested level.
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

public final class SdkConfig extends AndroidMessage<SdkConfig, SdkConfig.Builder> {
  public static final ProtoAdapter<SdkConfig> ADAPTER = new ProtoAdapter_SdkConfig();

  public static final Parcelable.Creator<SdkConfig> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * Scalar defaults that the Builder constructor applies. Nested message fields have no default
   * and stay null when their tag is missing from the input.
   */
  public static final Integer DEFAULT_CONFIGREFRESH = 0;

  public static final Integer DEFAULT_APPORIENTATION = 0;

  public static final Boolean DEFAULT_DISABLEUPAPPINFO = false;

  public static final Integer DEFAULT_REPORT_LOG = 0;

  public static final Boolean DEFAULT_IS_GDPR_REGION = false;

  /**
   * Tags 1, 4, 5 and 8 hold whole nested messages, each read and written by that type's ADAPTER
   * and null when absent.
   */
  @WireField(
      tag = 1,
      adapter = "com.sigmob.sdk.base.models.ssp.pb.CommonEndpointsConfig#ADAPTER"
  )
  public final CommonEndpointsConfig endpoints;

  /**
   * Values tagged UINT32 are stored in a signed Integer. A wire value above 2147483647 reads as
   * negative, for example 4294967295 becomes -1. The same holds for appOrientation and report_log.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer configRefresh;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer appOrientation;

  @WireField(
      tag = 4,
      adapter = "com.sigmob.sdk.base.models.ssp.pb.RvConfig#ADAPTER"
  )
  public final RvConfig rv;

  @WireField(
      tag = 5,
      adapter = "com.sigmob.sdk.base.models.ssp.pb.SplashConfig#ADAPTER"
  )
  public final SplashConfig splash;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean disableUpAppInfo;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer report_log;

  @WireField(
      tag = 8,
      adapter = "com.sigmob.sdk.base.models.ssp.pb.AntiFraudLogConfig#ADAPTER"
  )
  public final AntiFraudLogConfig anti_fraud_log;

  /**
   * 是否gdpr地区， true为gdpr地区。
   */
  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean is_gdpr_region;

  public SdkConfig(CommonEndpointsConfig endpoints, Integer configRefresh, Integer appOrientation,
      RvConfig rv, SplashConfig splash, Boolean disableUpAppInfo, Integer report_log,
      AntiFraudLogConfig anti_fraud_log, Boolean is_gdpr_region) {
    // Same as the full constructor with an empty set of unknown fields.
    this(endpoints, configRefresh, appOrientation, rv, splash, disableUpAppInfo, report_log, anti_fraud_log, is_gdpr_region, ByteString.EMPTY);
  }

  public SdkConfig(CommonEndpointsConfig endpoints, Integer configRefresh, Integer appOrientation,
      RvConfig rv, SplashConfig splash, Boolean disableUpAppInfo, Integer report_log,
      AntiFraudLogConfig anti_fraud_log, Boolean is_gdpr_region, ByteString unknownFields) {
    // The superclass keeps the adapter and the unknown bytes; the fields below are final and set
    // once.
    super(ADAPTER, unknownFields);
    this.endpoints = endpoints;
    this.configRefresh = configRefresh;
    this.appOrientation = appOrientation;
    this.rv = rv;
    this.splash = splash;
    this.disableUpAppInfo = disableUpAppInfo;
    this.report_log = report_log;
    this.anti_fraud_log = anti_fraud_log;
    this.is_gdpr_region = is_gdpr_region;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SdkConfig)) return false;
    SdkConfig o = (SdkConfig) other;
    // Nested messages are compared through their own equals, so the comparison is deep. Unknown
    // fields count as well, so identical known fields with different unrecognised bytes compare
    // unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(endpoints, o.endpoints)
        && Internal.equals(configRefresh, o.configRefresh)
        && Internal.equals(appOrientation, o.appOrientation)
        && Internal.equals(rv, o.rv)
        && Internal.equals(splash, o.splash)
        && Internal.equals(disableUpAppInfo, o.disableUpAppInfo)
        && Internal.equals(report_log, o.report_log)
        && Internal.equals(anti_fraud_log, o.anti_fraud_log)
        && Internal.equals(is_gdpr_region, o.is_gdpr_region);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field, with 0 meaning not yet computed. The fields are
    // folded in declaration order as result*37 plus the field hash, with null counting as 0.
    // Reordering the lines changes every hash value, but equal messages still get equal hashes.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (endpoints != null ? endpoints.hashCode() : 0);
      result = result * 37 + (configRefresh != null ? configRefresh.hashCode() : 0);
      result = result * 37 + (appOrientation != null ? appOrientation.hashCode() : 0);
      result = result * 37 + (rv != null ? rv.hashCode() : 0);
      result = result * 37 + (splash != null ? splash.hashCode() : 0);
      result = result * 37 + (disableUpAppInfo != null ? disableUpAppInfo.hashCode() : 0);
      result = result * 37 + (report_log != null ? report_log.hashCode() : 0);
      result = result * 37 + (anti_fraud_log != null ? anti_fraud_log.hashCode() : 0);
      result = result * 37 + (is_gdpr_region != null ? is_gdpr_region.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Nested messages are handed over by reference, not rebuilt; replacing one in the Builder
    // leaves this instance unchanged.
    builder.endpoints = endpoints;
    builder.configRefresh = configRefresh;
    builder.appOrientation = appOrientation;
    builder.rv = rv;
    builder.splash = splash;
    builder.disableUpAppInfo = disableUpAppInfo;
    builder.report_log = report_log;
    builder.anti_fraud_log = anti_fraud_log;
    builder.is_gdpr_region = is_gdpr_region;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (endpoints != null) builder.append(", endpoints=").append(endpoints);
    if (configRefresh != null) builder.append(", configRefresh=").append(configRefresh);
    if (appOrientation != null) builder.append(", appOrientation=").append(appOrientation);
    if (rv != null) builder.append(", rv=").append(rv);
    if (splash != null) builder.append(", splash=").append(splash);
    if (disableUpAppInfo != null) builder.append(", disableUpAppInfo=").append(disableUpAppInfo);
    if (report_log != null) builder.append(", report_log=").append(report_log);
    if (anti_fraud_log != null) builder.append(", anti_fraud_log=").append(anti_fraud_log);
    if (is_gdpr_region != null) builder.append(", is_gdpr_region=").append(is_gdpr_region);
    // Every present field is written with a leading ", ", and the first two characters are
    // replaced by the class name. With all fields null the buffer is empty, the end index is
    // clamped, and the output is "SdkConfig{}".
    return builder.replace(0, 2, "SdkConfig{").append('}').toString();
  }

  public static final class Builder extends Message$Builder<SdkConfig, Builder> {
    public CommonEndpointsConfig endpoints;

    public Integer configRefresh;

    public Integer appOrientation;

    public RvConfig rv;

    public SplashConfig splash;

    public Boolean disableUpAppInfo;

    public Integer report_log;

    public AntiFraudLogConfig anti_fraud_log;

    public Boolean is_gdpr_region;

    /**
     * Only the five scalar fields are preset. endpoints, rv, splash and anti_fraud_log start null,
     * so a decoded message without those tags has null there.
     */
    public Builder() {
      configRefresh = SdkConfig.DEFAULT_CONFIGREFRESH;
      appOrientation = SdkConfig.DEFAULT_APPORIENTATION;
      disableUpAppInfo = SdkConfig.DEFAULT_DISABLEUPAPPINFO;
      report_log = SdkConfig.DEFAULT_REPORT_LOG;
      // Holds the same value as DEFAULT_IS_GDPR_REGION, so a decoded message without tag 9 reads
      // false.
      is_gdpr_region = false;
    }

    public Builder endpoints(CommonEndpointsConfig endpoints) {
      this.endpoints = endpoints;
      return this;
    }

    public Builder configRefresh(Integer configRefresh) {
      this.configRefresh = configRefresh;
      return this;
    }

    public Builder appOrientation(Integer appOrientation) {
      this.appOrientation = appOrientation;
      return this;
    }

    public Builder rv(RvConfig rv) {
      this.rv = rv;
      return this;
    }

    public Builder splash(SplashConfig splash) {
      this.splash = splash;
      return this;
    }

    public Builder disableUpAppInfo(Boolean disableUpAppInfo) {
      this.disableUpAppInfo = disableUpAppInfo;
      return this;
    }

    public Builder report_log(Integer report_log) {
      this.report_log = report_log;
      return this;
    }

    public Builder anti_fraud_log(AntiFraudLogConfig anti_fraud_log) {
      this.anti_fraud_log = anti_fraud_log;
      return this;
    }

    /**
     * 是否gdpr地区， true为gdpr地区。
     */
    public Builder is_gdpr_region(Boolean is_gdpr_region) {
      this.is_gdpr_region = is_gdpr_region;
      return this;
    }

    @Override
    public SdkConfig build() {
      // Unknown fields gathered during decode, or copied in by newBuilder, are attached to the new
      // message here.
      return new SdkConfig(endpoints, configRefresh, appOrientation, rv, splash, disableUpAppInfo, report_log, anti_fraud_log, is_gdpr_region, super.buildUnknownFields());
    }
  }

  static final class ProtoAdapter_SdkConfig extends ProtoAdapter<SdkConfig> {
    public ProtoAdapter_SdkConfig() {
      super(FieldEncoding.LENGTH_DELIMITED, SdkConfig.class);
    }

    @Override
    public int encodedSize(SdkConfig value) {
      // Must add up the same fields with the same tags and adapters that encode writes, otherwise
      // the reported length would not match the bytes produced. Unknown fields add their raw byte
      // count.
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
      // Known fields are written in tag order 1 to 9, and the unknown bytes are appended after all
      // of them, whatever their position in the original input.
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
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // The loop runs until nextTag returns -1 at the end of this message's bytes. Each case
      // passes the reader to the field's adapter, which consumes exactly that field's value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A nested message is decoded whole. If the same tag appears twice, the setter replaces
          // the earlier object rather than merging it, so the last occurrence wins.
          case 1: builder.endpoints(CommonEndpointsConfig.ADAPTER.decode(reader)); break;
          case 2: builder.configRefresh(ProtoAdapter.UINT32.decode(reader)); break;
          case 3: builder.appOrientation(ProtoAdapter.UINT32.decode(reader)); break;
          case 4: builder.rv(RvConfig.ADAPTER.decode(reader)); break;
          case 5: builder.splash(SplashConfig.ADAPTER.decode(reader)); break;
          case 6: builder.disableUpAppInfo(ProtoAdapter.BOOL.decode(reader)); break;
          case 7: builder.report_log(ProtoAdapter.UINT32.decode(reader)); break;
          case 8: builder.anti_fraud_log(AntiFraudLogConfig.ADAPTER.decode(reader)); break;
          case 9: builder.is_gdpr_region(ProtoAdapter.BOOL.decode(reader)); break;
          // Unrecognised tags are read by their wire encoding and stored raw, so encode can emit
          // them again.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Pairs with beginMessage above; the token tells the reader where this message's bytes end.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public SdkConfig redact(SdkConfig value) {
      Builder builder = value.newBuilder();
      // Each present nested message is redacted through its own adapter. The null checks keep
      // absent ones absent instead of passing null to redact.
      if (builder.endpoints != null) builder.endpoints = CommonEndpointsConfig.ADAPTER.redact(builder.endpoints);
      if (builder.rv != null) builder.rv = RvConfig.ADAPTER.redact(builder.rv);
      if (builder.splash != null) builder.splash = SplashConfig.ADAPTER.redact(builder.splash);
      if (builder.anti_fraud_log != null) builder.anti_fraud_log = AntiFraudLogConfig.ADAPTER.redact(builder.anti_fraud_log);
      // Drops this level's unknown fields after the nested levels are handled; scalar values are
      // left as they are.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
