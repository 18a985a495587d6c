package com.sigmob.sdk.base.models.ssp.pb;

import com.sigmob.sdk.base.models.sigdsp.pb.Geo;
import com.sigmob.wire.FieldEncoding;
import com.sigmob.wire.ProtoAdapter;
import com.sigmob.wire.ProtoReader;
import com.sigmob.wire.ProtoWriter;

import java.io.IOException;

final class SdkConfigRequest$ProtoAdapter_SdkConfigRequest extends ProtoAdapter<SdkConfigRequest> {
   public SdkConfigRequest$ProtoAdapter_SdkConfigRequest() {
      // When nested in another message, this message is written as a length-prefixed field.
      super(FieldEncoding.LENGTH_DELIMITED, SdkConfigRequest.class);
   }

   @Override
   public final int encodedSize(SdkConfigRequest request) {
      // Must match encode byte for byte, because the writer relies on this size for length
      // prefixes. Null fields contribute nothing.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, request.language) + ProtoAdapter.STRING.encodedSizeWithTag(2, request.idfa) + ProtoAdapter.STRING.encodedSizeWithTag(3, request.idfv) + ProtoAdapter.STRING.encodedSizeWithTag(4, request.country) + Geo.ADAPTER.encodedSizeWithTag(5, request.geo) + ProtoAdapter.STRING.encodedSizeWithTag(6, request.android_id) + ProtoAdapter.STRING.encodedSizeWithTag(7, request.imei) + ProtoAdapter.STRING.encodedSizeWithTag(8, request.gaid) + request.unknownFields().size();
   }

   @Override
   public final void encode(ProtoWriter writer, SdkConfigRequest request) throws IOException {
      // Known fields go out in tag order. The raw unknown bytes are appended last.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, request.language);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, request.idfa);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, request.idfv);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, request.country);
      Geo.ADAPTER.encodeWithTag(writer, 5, request.geo);
      ProtoAdapter.STRING.encodeWithTag(writer, 6, request.android_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 7, request.imei);
      ProtoAdapter.STRING.encodeWithTag(writer, 8, request.gaid);
      writer.writeBytes(request.unknownFields());
   }

   /**
    * Only the nested geo is passed through its own redaction. The string fields are copied as they
    * are, and unknown fields are dropped.
    */
   @Override
   public final SdkConfigRequest redact(SdkConfigRequest request) {
      SdkConfigRequest$Builder builder = request.newBuilder();
      if(builder.geo != null) {
         builder.geo = Geo.ADAPTER.redact(builder.geo);
      }

      builder.clearUnknownFields();
      return builder.build();
   }

   @Override
   public final SdkConfigRequest decode(ProtoReader reader) throws IOException {
      SdkConfigRequest$Builder builder = new SdkConfigRequest$Builder();
      // The token marks this message's bounds and must be handed back to endMessage.
      long token = reader.beginMessage();

      while(true) {
         int tag;
         // nextTag returns -1 once the message's bytes are used up.
         while((tag = reader.nextTag()) != -1) {
            switch(tag) {
            case 1:
               // If a tag repeats, the later value replaces the earlier one. For geo this is also
               // a replacement, not a merge.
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
               // An unrecognised tag is stored with its wire encoding so it can be written out
               // unchanged.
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
