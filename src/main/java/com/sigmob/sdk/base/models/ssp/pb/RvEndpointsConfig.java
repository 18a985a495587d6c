package com.sigmob.sdk.base.models.ssp.pb;

import android.os.Parcelable;

import com.sigmob.wire.AndroidMessage;
import com.sigmob.wire.ProtoAdapter;
import com.sigmob.wire.WireField;
import com.sigmob.wire.internal.Internal;
import com.sigmob.wire.okio.ByteString;

/**
 * Immutable message with two string fields. Fields not in the schema are kept in unknownFields, so
 * they survive a decode followed by a re-encode.
 */
public final class RvEndpointsConfig extends AndroidMessage<RvEndpointsConfig, RvEndpointsConfig$Builder> {
  public static final ProtoAdapter<RvEndpointsConfig> ADAPTER = new RvEndpointsConfig$ProtoAdapter_RvEndpointsConfig();

  /**
   * The parcel form is written and read through ADAPTER, so it matches the wire encoding.
   */
  public static final Parcelable.Creator<RvEndpointsConfig> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_ADS = "";

  public static final String DEFAULT_STRATEGY = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String ads;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String strategy;

  public RvEndpointsConfig(String ads, String strategy) {
    this(ads, strategy, ByteString.EMPTY);
  }

  public RvEndpointsConfig(String ads, String strategy, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.ads = ads;
    this.strategy = strategy;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof RvEndpointsConfig)) return false;
    RvEndpointsConfig o = (RvEndpointsConfig) other;
    // Unknown fields take part in equality. Two messages with the same ads and strategy but
    // different extra bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(ads, o.ads)
        && Internal.equals(strategy, o.strategy);
  }

  @Override
  public int hashCode() {
    // A cached value of 0 means the hash is not yet computed. A real hash of exactly 0 is
    // recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (ads != null ? ads.hashCode() : 0);
      result = result * 37 + (strategy != null ? strategy.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public RvEndpointsConfig$Builder newBuilder() {
    RvEndpointsConfig$Builder builder = new RvEndpointsConfig$Builder();
    builder.ads = ads;
    builder.strategy = strategy;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (ads != null) builder.append(", ads=").append(ads);
    if (strategy != null) builder.append(", strategy=").append(strategy);
    // Each present field adds a leading ", ", and the first two characters are then replaced by
    // the prefix. With both fields null the result is "RvEndpointsConfig{}".
    return builder.replace(0, 2, "RvEndpointsConfig{").append('}').toString();
  }
}
