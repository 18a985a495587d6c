package com.sigmob.sdk.base.models.ssp.pb;

import android.os.Parcelable;

import com.sigmob.wire.AndroidMessage;
import com.sigmob.wire.ProtoAdapter;
import com.sigmob.wire.WireField;
import com.sigmob.wire.internal.Internal;
import com.sigmob.wire.okio.ByteString;

/**
 * Top-level SDK configuration message. Nested configs are separate messages and stay null when
 * absent.
 */
public final class SdkConfig extends AndroidMessage<SdkConfig, SdkConfig$Builder> {
  public static final ProtoAdapter<SdkConfig> ADAPTER = new SdkConfig$ProtoAdapter_SdkConfig();

  public static final Parcelable.Creator<SdkConfig> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are applied only by the builder. The constructors store whatever is passed,
   * including null.
   */
  public static final Integer DEFAULT_CONFIGREFRESH = 0;

  public static final Integer DEFAULT_APPORIENTATION = 0;

  public static final Boolean DEFAULT_DISABLEUPAPPINFO = false;

  public static final Integer DEFAULT_REPORT_LOG = 0;

  public static final Boolean DEFAULT_IS_GDPR_REGION = false;

  @WireField(
      tag = 1,
      adapter = "com.sigmob.sdk.base.models.ssp.pb.CommonEndpointsConfig#ADAPTER"
  )
  public final CommonEndpointsConfig endpoints;

  /**
   * UINT32 values are held in a signed Integer, so a value of 2^31 or more reads back as negative.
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

  /**
   * Convenience form that carries no unknown fields.
   */
  public SdkConfig(CommonEndpointsConfig endpoints, Integer configRefresh, Integer appOrientation,
      RvConfig rv, SplashConfig splash, Boolean disableUpAppInfo, Integer report_log,
      AntiFraudLogConfig anti_fraud_log, Boolean is_gdpr_region) {
    this(endpoints, configRefresh, appOrientation, rv, splash, disableUpAppInfo, report_log, anti_fraud_log, is_gdpr_region, ByteString.EMPTY);
  }

  public SdkConfig(CommonEndpointsConfig endpoints, Integer configRefresh, Integer appOrientation,
      RvConfig rv, SplashConfig splash, Boolean disableUpAppInfo, Integer report_log,
      AntiFraudLogConfig anti_fraud_log, Boolean is_gdpr_region, ByteString unknownFields) {
    // The superclass keeps ADAPTER and the unknown bytes. Fields are assigned as given, without
    // copying or null checks.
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
    // Unknown fields are compared first. Internal.equals treats two nulls as equal, and nested
    // messages compare through their own equals.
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
    // The hash is cached in the inherited field, which works because every field is final. A
    // computed hash of exactly 0 is not cached and is recomputed on each call.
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
  public SdkConfig$Builder newBuilder() {
    // Nested messages are shared by reference, not copied.
    SdkConfig$Builder builder = new SdkConfig$Builder();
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
    // With every field null the result is "SdkConfig{}". Otherwise the first ", " is replaced by
    // the prefix.
    return builder.replace(0, 2, "SdkConfig{").append('}').toString();
  }
}
