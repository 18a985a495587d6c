/*
 * Holds two optional strings, ads under tag 1 and strategy under tag 2, as an immutable protobuf
 * message that can also travel in an Android Parcel through CREATOR.
 * ProtoAdapter_RvEndpointsConfig.decode fills a Builder tag by tag and then builds the message.
 * encode and encodedSize read the same two fields back out. Tags it does not recognise are kept as
 * unknownFields, so a decode followed by an encode passes them through, and they also count in
 * equals and hashCode.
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

public final class RvEndpointsConfig extends AndroidMessage<RvEndpointsConfig, RvEndpointsConfig.Builder> {
  /**
   * The one codec for this type; the constructors hand it to the superclass, and CREATOR is
   * derived from it.
   */
  public static final ProtoAdapter<RvEndpointsConfig> ADAPTER = new ProtoAdapter_RvEndpointsConfig();

  public static final Parcelable.Creator<RvEndpointsConfig> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * Starting values of a new Builder, so a decoded message that lacks tag 1 or 2 gets these rather
   * than null; the public constructors still accept null.
   */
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
    // Same as the full constructor with no unknown fields.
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
    // Unknown fields take part, so two messages with equal ads and strategy but different
    // unrecognised bytes compare unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(ads, o.ads)
        && Internal.equals(strategy, o.strategy);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, with 0 meaning not yet computed; a
    // hash that really comes out as 0 is recomputed on every call. With ads "a" (hash 97) and
    // strategy null, the value is (u*37+97)*37, where u is the unknown-fields hash.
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
  public Builder newBuilder() {
    Builder builder = new Builder();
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
    // Each present field adds a leading ", ", and replace(0, 2, ...) swaps the first one for the
    // class name. When both fields are null the buffer is empty, the end index is clamped, and the
    // output is "RvEndpointsConfig{}".
    return builder.replace(0, 2, "RvEndpointsConfig{").append('}').toString();
  }

  public static final class Builder extends Message$Builder<RvEndpointsConfig, Builder> {
    public String ads;

    public String strategy;

    public Builder() {
      ads = RvEndpointsConfig.DEFAULT_ADS;
      strategy = RvEndpointsConfig.DEFAULT_STRATEGY;
    }

    public Builder ads(String ads) {
      this.ads = ads;
      return this;
    }

    public Builder strategy(String strategy) {
      this.strategy = strategy;
      return this;
    }

    @Override
    public RvEndpointsConfig build() {
      // Unknown fields collected by addUnknownField, or copied in by newBuilder, become part of
      // the new message here.
      return new RvEndpointsConfig(ads, strategy, super.buildUnknownFields());
    }
  }

  static final class ProtoAdapter_RvEndpointsConfig extends ProtoAdapter<RvEndpointsConfig> {
    public ProtoAdapter_RvEndpointsConfig() {
      super(FieldEncoding.LENGTH_DELIMITED, RvEndpointsConfig.class);
    }

    @Override
    public int encodedSize(RvEndpointsConfig value) {
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.ads)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.strategy)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, RvEndpointsConfig value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.ads);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.strategy);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public RvEndpointsConfig decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag gives -1 at the end of this message's bytes. If a tag repeats, the setter
      // overwrites the field, so the last occurrence wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.ads(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.strategy(ProtoAdapter.STRING.decode(reader)); break;
          // Any other tag is read raw by its wire encoding and stored, so it is written back
          // unchanged by encode.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // The token from beginMessage must be passed back here so the reader returns to the
      // enclosing scope.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public RvEndpointsConfig redact(RvEndpointsConfig value) {
      Builder builder = value.newBuilder();
      // Only the unknown fields are dropped; ads and strategy are kept as they are.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
