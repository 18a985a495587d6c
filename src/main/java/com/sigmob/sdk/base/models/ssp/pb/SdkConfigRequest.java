package com.sigmob.sdk.base.models.ssp.pb;

import android.os.Parcelable;

import com.sigmob.sdk.base.models.sigdsp.pb.Geo;
import com.sigmob.wire.AndroidMessage;
import com.sigmob.wire.ProtoAdapter;
import com.sigmob.wire.WireField;
import com.sigmob.wire.internal.Internal;
import com.sigmob.wire.okio.ByteString;

/**
 * Immutable protobuf message. A null field means the field is absent and is left out of the
 * encoding. Unknown fields read from the wire are kept and written back.
 */
public final class SdkConfigRequest extends AndroidMessage<SdkConfigRequest, SdkConfigRequest$Builder> {
  public static final ProtoAdapter<SdkConfigRequest> ADAPTER = new SdkConfigRequest$ProtoAdapter_SdkConfigRequest();

  /**
   * Parcels the message as its protobuf encoding via ADAPTER.
   */
  public static final Parcelable.Creator<SdkConfigRequest> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_LANGUAGE = "";

  public static final String DEFAULT_IDFA = "";

  public static final String DEFAULT_IDFV = "";

  public static final String DEFAULT_COUNTRY = "";

  public static final String DEFAULT_ANDROID_ID = "";

  public static final String DEFAULT_IMEI = "";

  public static final String DEFAULT_GAID = "";

  /**
   * Tag numbers fix the wire format. Renumbering a field breaks data encoded under the old
   * numbers.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String language;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String idfa;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String idfv;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String country;

  @WireField(
      tag = 5,
      adapter = "com.sigmob.sdk.base.models.sigdsp.pb.Geo#ADAPTER"
  )
  public final Geo geo;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String android_id;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String imei;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String gaid;

  public SdkConfigRequest(String language, String idfa, String idfv, String country, Geo geo,
      String android_id, String imei, String gaid) {
    // A message built in code carries no unknown fields.
    this(language, idfa, idfv, country, geo, android_id, imei, gaid, ByteString.EMPTY);
  }

  public SdkConfigRequest(String language, String idfa, String idfv, String country, Geo geo,
      String android_id, String imei, String gaid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.language = language;
    this.idfa = idfa;
    this.idfv = idfv;
    this.country = country;
    this.geo = geo;
    this.android_id = android_id;
    this.imei = imei;
    this.gaid = gaid;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SdkConfigRequest)) return false;
    SdkConfigRequest o = (SdkConfigRequest) other;
    // Unknown fields count for equality, so two messages with the same known fields but different
    // unknown bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(language, o.language)
        && Internal.equals(idfa, o.idfa)
        && Internal.equals(idfv, o.idfv)
        && Internal.equals(country, o.country)
        && Internal.equals(geo, o.geo)
        && Internal.equals(android_id, o.android_id)
        && Internal.equals(imei, o.imei)
        && Internal.equals(gaid, o.gaid);
  }

  @Override
  public final int hashCode() {
    // The hash is cached in the inherited field, and 0 means not yet computed. This is valid only
    // because every field is final. A hash that really is 0 is simply recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each field folds in with multiplier 37, and a null field adds 0.
      result = result * 37 + (language != null ? language.hashCode() : 0);
      result = result * 37 + (idfa != null ? idfa.hashCode() : 0);
      result = result * 37 + (idfv != null ? idfv.hashCode() : 0);
      result = result * 37 + (country != null ? country.hashCode() : 0);
      result = result * 37 + (geo != null ? geo.hashCode() : 0);
      result = result * 37 + (android_id != null ? android_id.hashCode() : 0);
      result = result * 37 + (imei != null ? imei.hashCode() : 0);
      result = result * 37 + (gaid != null ? gaid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public final SdkConfigRequest$Builder newBuilder() {
    SdkConfigRequest$Builder builder = new SdkConfigRequest$Builder();
    builder.language = language;
    builder.idfa = idfa;
    builder.idfv = idfv;
    builder.country = country;
    builder.geo = geo;
    builder.android_id = android_id;
    builder.imei = imei;
    builder.gaid = gaid;
    // Copying unknown fields lets a decode, modify and encode round trip keep them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public final String toString() {
    // Each present field is prefixed with ", ".
    StringBuilder builder = new StringBuilder();
    if (language != null) builder.append(", language=").append(language);
    if (idfa != null) builder.append(", idfa=").append(idfa);
    if (idfv != null) builder.append(", idfv=").append(idfv);
    if (country != null) builder.append(", country=").append(country);
    if (geo != null) builder.append(", geo=").append(geo);
    if (android_id != null) builder.append(", android_id=").append(android_id);
    if (imei != null) builder.append(", imei=").append(imei);
    if (gaid != null) builder.append(", gaid=").append(gaid);
    // The first ", " becomes the type name. With only country="CN", ", country=CN" becomes
    // "SdkConfigRequest{country=CN}". With no fields set, the result is "SdkConfigRequest{}".
    return builder.replace(0, 2, "SdkConfigRequest{").append('}').toString();
  }
}
