/*
 * Defines an immutable protobuf message holding language, country, device-identifier strings and
 * an optional nested Geo, with a mutable Builder and a binary adapter. Callers fill a Builder and
 * call build(), or decode bytes through ADAPTER. encode and encodedSize walk tags 1 to 8 in the
 * same order and then append unknown fields, so unrecognised tags survive a decode and re-encode.
 * newBuilder copies an instance back into a Builder, and redact uses that copy to swap in a
 * redacted Geo and drop unknown fields.
 */
package com.sigmob.sdk.base.models.ssp.pb;

import android.os.Parcelable;

import com.sigmob.sdk.base.models.sigdsp.pb.Geo;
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

public final class SdkConfigRequest extends AndroidMessage<SdkConfigRequest, SdkConfigRequest.Builder> {
  /**
   * Single shared adapter, used by the constructor's superclass call, by the Parcelable creator
   * and by callers that encode or decode this message.
   */
  public static final ProtoAdapter<SdkConfigRequest> ADAPTER = new ProtoAdapter_SdkConfigRequest();

  /**
   * Built from ADAPTER, so it must stay declared after ADAPTER; static fields initialise top to
   * bottom, and swapping the two would hand a null adapter to newCreator.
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
   * Tag numbers in these annotations must match the cases in decode and the calls in encode and
   * encodedSize; renumbering any of them changes the wire format.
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

  /**
   * The one nested message, encoded with Geo.ADAPTER rather than the string adapter, and the only
   * field that redact rewrites.
   */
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
    // Delegates with ByteString.EMPTY, so instances built this way carry no unknown fields and
    // equal only others that also carry none.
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
    // Unknown fields are compared first, so two requests with identical known fields but different
    // preserved unknown bytes are not equal.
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
    // The cached hashCode field uses 0 to mean not yet computed; if the mix really yields 0 it is
    // recomputed on each call, which gives the same answer because every field is final.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the field's hash, or 0 for null; with an unknown-field
      // hash of 1 and only language set with hash 5, this gives 1*37+5 = 42, then 42*37 = 1554 for
      // the null idfa, and so on.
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
  public final Builder newBuilder() {
    Builder builder = new Builder();
    builder.language = language;
    builder.idfa = idfa;
    builder.idfv = idfv;
    builder.country = country;
    builder.geo = geo;
    builder.android_id = android_id;
    builder.imei = imei;
    builder.gaid = gaid;
    // Unknown fields are copied too, so calling build() on an untouched copy yields a message
    // equal to this one.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    // Each present field is prefixed with ", " and null fields are left out entirely.
    if (language != null) builder.append(", language=").append(language);
    if (idfa != null) builder.append(", idfa=").append(idfa);
    if (idfv != null) builder.append(", idfv=").append(idfv);
    if (country != null) builder.append(", country=").append(country);
    if (geo != null) builder.append(", geo=").append(geo);
    if (android_id != null) builder.append(", android_id=").append(android_id);
    if (imei != null) builder.append(", imei=").append(imei);
    if (gaid != null) builder.append(", gaid=").append(gaid);
    // Replacing the first two characters swaps the leading ", " for the class name; with every
    // field null the builder is empty, replace clamps its end to length 0, and the result is
    // "SdkConfigRequest{}".
    return builder.replace(0, 2, "SdkConfigRequest{").append('}').toString();
  }

  /**
   * Mutable counterpart whose public fields and chained setters may be set in any order; nothing
   * is validated, so any field may stay null.
   */
  public static final class Builder extends Message$Builder<SdkConfigRequest, Builder> {
     public String language;
     public String idfa;
     public String idfv;
     public String country;
     public Geo geo;
     public String android_id;
     public String imei;
     public String gaid;

     public final Builder language(String language) {
        this.language = language;
        return this;
     }

     public final Builder idfa(String idfa) {
        this.idfa = idfa;
        return this;
     }

     public final Builder idfv(String idfv) {
        this.idfv = idfv;
        return this;
     }

     public final Builder country(String country) {
        this.country = country;
        return this;
     }

     public final Builder geo(Geo geo) {
        this.geo = geo;
        return this;
     }

     public final Builder android_id(String android_id) {
        this.android_id = android_id;
        return this;
     }

     public final Builder imei(String imei) {
        this.imei = imei;
        return this;
     }

     public final Builder gaid(String gaid) {
        this.gaid = gaid;
        return this;
     }

     @Override
     public final SdkConfigRequest build() {
        // Unknown fields gathered by addUnknownField during decode, or copied in by newBuilder,
        // are attached here.
        return new SdkConfigRequest(this.language, this.idfa, this.idfv, this.country, this.geo, this.android_id, this.imei, this.gaid, super.buildUnknownFields());
     }
  }

  static final class ProtoAdapter_SdkConfigRequest extends ProtoAdapter<SdkConfigRequest> {
     public ProtoAdapter_SdkConfigRequest() {
        // LENGTH_DELIMITED marks that this message is written with a length prefix when it is
        // embedded in another message.
        super(FieldEncoding.LENGTH_DELIMITED, SdkConfigRequest.class);
     }

     @Override
     public final int encodedSize(SdkConfigRequest request) {
        // Must stay in step with encode field for field, since this sum is the byte count encode
        // writes; the trailing unknownFields size covers the raw bytes appended last.
        return ProtoAdapter.STRING.encodedSizeWithTag(1, request.language) + ProtoAdapter.STRING.encodedSizeWithTag(2, request.idfa) + ProtoAdapter.STRING.encodedSizeWithTag(3, request.idfv) + ProtoAdapter.STRING.encodedSizeWithTag(4, request.country) + Geo.ADAPTER.encodedSizeWithTag(5, request.geo) + ProtoAdapter.STRING.encodedSizeWithTag(6, request.android_id) + ProtoAdapter.STRING.encodedSizeWithTag(7, request.imei) + ProtoAdapter.STRING.encodedSizeWithTag(8, request.gaid) + request.unknownFields().size();
     }

     @Override
     public final void encode(ProtoWriter writer, SdkConfigRequest request) throws IOException {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, request.language);
        ProtoAdapter.STRING.encodeWithTag(writer, 2, request.idfa);
        ProtoAdapter.STRING.encodeWithTag(writer, 3, request.idfv);
        ProtoAdapter.STRING.encodeWithTag(writer, 4, request.country);
        Geo.ADAPTER.encodeWithTag(writer, 5, request.geo);
        ProtoAdapter.STRING.encodeWithTag(writer, 6, request.android_id);
        ProtoAdapter.STRING.encodeWithTag(writer, 7, request.imei);
        ProtoAdapter.STRING.encodeWithTag(writer, 8, request.gaid);
        // Unknown fields go out after the known ones as raw bytes, keeping data from tags this
        // class does not declare.
        writer.writeBytes(request.unknownFields());
     }

     @Override
     public final SdkConfigRequest redact(SdkConfigRequest request) {
        // Working on a copy leaves the input request unchanged; the string fields pass through as
        // they are, and only geo is redacted, and only when present.
        Builder builder = request.newBuilder();
        if(builder.geo != null) {
           builder.geo = Geo.ADAPTER.redact(builder.geo);
        }

        // Dropping unknown fields means no unrecognised data is carried into the redacted message.
        builder.clearUnknownFields();
        return builder.build();
     }

     @Override
     public final SdkConfigRequest decode(ProtoReader reader) throws IOException {
        Builder builder = new Builder();
        // The token from beginMessage must be handed back to endMessage after the tag loop so the
        // reader closes this message's bounds.
        long token = reader.beginMessage();

        // The outer loop only ever runs once: the inner loop ends when nextTag returns -1, and the
        // code after it returns.
        while(true) {
           int tag;
           while((tag = reader.nextTag()) != -1) {
              // A repeated tag overwrites the earlier value, so the last occurrence of a field in
              // the input wins.
              switch(tag) {
              case 1:
                 builder.language(ProtoAdapter.STRING.decode(reader));
                 break;
              case 2:
                 builder.idfa(ProtoAdapter.STRING.decode(reader));
                 break;
              case 3:
                 builder.idfv(ProtoAdapter.STRING.decode(reader));
                 break;
              case 4:
                 builder.country(ProtoAdapter.STRING.decode(reader));
                 break;
              case 5:
                 builder.geo(Geo.ADAPTER.decode(reader));
                 break;
              case 6:
                 builder.android_id(ProtoAdapter.STRING.decode(reader));
                 break;
              case 7:
                 builder.imei(ProtoAdapter.STRING.decode(reader));
                 break;
              case 8:
                 builder.gaid(ProtoAdapter.STRING.decode(reader));
                 break;
              default:
                 // Undeclared tags are decoded by their wire encoding into a raw value and kept on
                 // the builder, so re-encoding preserves them.
                 FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                 Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                 builder.addUnknownField(tag, fieldEncoding, value);
              }
           }

           reader.endMessage(token);
           return builder.build();
        }
     }
  }
}
