package com.sigmob.sdk.base.models.ssp.pb;

import com.sigmob.wire.Message$Builder;

public final class RvEndpointsConfig$Builder extends Message$Builder<RvEndpointsConfig, RvEndpointsConfig$Builder> {
  public String ads;

  public String strategy;

  /**
   * Both fields start as empty strings, not null. A setter may still store null, and the message
   * then treats that field as absent.
   */
  public RvEndpointsConfig$Builder() {
    ads = RvEndpointsConfig.DEFAULT_ADS;
    strategy = RvEndpointsConfig.DEFAULT_STRATEGY;
  }

  public RvEndpointsConfig$Builder ads(String ads) {
    this.ads = ads;
    return this;
  }

  public RvEndpointsConfig$Builder strategy(String strategy) {
    this.strategy = strategy;
    return this;
  }

  @Override
  public RvEndpointsConfig build() {
    return new RvEndpointsConfig(ads, strategy, super.buildUnknownFields());
  }
}
