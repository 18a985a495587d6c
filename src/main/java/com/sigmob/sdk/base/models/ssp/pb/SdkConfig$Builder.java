package com.sigmob.sdk.base.models.ssp.pb;

import com.sigmob.wire.Message$Builder;

/**
 * Mutable builder. Its public fields may be set directly or through the chained setters, and
 * neither path does any validation.
 */
public final class SdkConfig$Builder extends Message$Builder<SdkConfig, SdkConfig$Builder> {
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
   * Scalars start at 0 or false. Nested messages start null and are left out of the encoding
   * unless set. is_gdpr_region is set to false directly, the same value as DEFAULT_IS_GDPR_REGION.
   */
  public SdkConfig$Builder() {
    configRefresh = SdkConfig.DEFAULT_CONFIGREFRESH;
    appOrientation = SdkConfig.DEFAULT_APPORIENTATION;
    disableUpAppInfo = SdkConfig.DEFAULT_DISABLEUPAPPINFO;
    report_log = SdkConfig.DEFAULT_REPORT_LOG;
    is_gdpr_region = false;
  }

  public SdkConfig$Builder endpoints(CommonEndpointsConfig endpoints) {
    this.endpoints = endpoints;
    return this;
  }

  public SdkConfig$Builder configRefresh(Integer configRefresh) {
    this.configRefresh = configRefresh;
    return this;
  }

  public SdkConfig$Builder appOrientation(Integer appOrientation) {
    this.appOrientation = appOrientation;
    return this;
  }

  public SdkConfig$Builder rv(RvConfig rv) {
    this.rv = rv;
    return this;
  }

  public SdkConfig$Builder splash(SplashConfig splash) {
    this.splash = splash;
    return this;
  }

  public SdkConfig$Builder disableUpAppInfo(Boolean disableUpAppInfo) {
    this.disableUpAppInfo = disableUpAppInfo;
    return this;
  }

  public SdkConfig$Builder report_log(Integer report_log) {
    this.report_log = report_log;
    return this;
  }

  public SdkConfig$Builder anti_fraud_log(AntiFraudLogConfig anti_fraud_log) {
    this.anti_fraud_log = anti_fraud_log;
    return this;
  }

  /**
   * 是否gdpr地区， true为gdpr地区。
   */
  public SdkConfig$Builder is_gdpr_region(Boolean is_gdpr_region) {
    this.is_gdpr_region = is_gdpr_region;
    return this;
  }

  @Override
  public SdkConfig build() {
    // Unknown fields collected through addUnknownField are attached to the message here.
    return new SdkConfig(endpoints, configRefresh, appOrientation, rv, splash, disableUpAppInfo, report_log, anti_fraud_log, is_gdpr_region, super.buildUnknownFields());
  }
}
