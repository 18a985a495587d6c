package com.sigmob.sdk.base.models.ssp.pb;

import com.sigmob.sdk.base.models.sigdsp.pb.Geo;
import com.sigmob.wire.Message$Builder;

/**
 * Mutable builder with public fields and no validation. Every field is optional, and a null one is
 * omitted from the encoding.
 */
public final class SdkConfigRequest$Builder extends Message$Builder<SdkConfigRequest, SdkConfigRequest$Builder> {
   public String language;
   public String idfa;
   public String idfv;
   public String country;
   public Geo geo;
   public String android_id;
   public String imei;
   public String gaid;

   /**
    * Setters overwrite the field and return this for chaining.
    */
   public final SdkConfigRequest$Builder language(String language) {
      this.language = language;
      return this;
   }

   public final SdkConfigRequest$Builder idfa(String idfa) {
      this.idfa = idfa;
      return this;
   }

   public final SdkConfigRequest$Builder idfv(String idfv) {
      this.idfv = idfv;
      return this;
   }

   public final SdkConfigRequest$Builder country(String country) {
      this.country = country;
      return this;
   }

   public final SdkConfigRequest$Builder geo(Geo geo) {
      this.geo = geo;
      return this;
   }

   public final SdkConfigRequest$Builder android_id(String android_id) {
      this.android_id = android_id;
      return this;
   }

   public final SdkConfigRequest$Builder imei(String imei) {
      this.imei = imei;
      return this;
   }

   public final SdkConfigRequest$Builder gaid(String gaid) {
      this.gaid = gaid;
      return this;
   }

   @Override
   public final SdkConfigRequest build() {
      // Attaches any unknown fields gathered by addUnknownField during decoding.
      return new SdkConfigRequest(this.language, this.idfa, this.idfv, this.country, this.geo, this.android_id, this.imei, this.gaid, super.buildUnknownFields());
   }
}
