/*
 * Fetches upgrade information and reports it through RequestCallback, either as an unparsed string
 * or as an error. UpgradeRequest is an immutable snapshot of the request fields, copied from a
 * builder whose public fields the caller sets.
 */
package com.velbeno.upgrade.callback;

/**
 * 获取升级信息接口
 */
public interface UpgradeApi {

  void fetchUpgradeInfo(RequestCallback callback);

  final class UpgradeRequest {
    /** 应用标识 */
    public final String appId;
    /** 应用的版本号 */
    public final String appVersion;
    /** 设备的唯一标识 */
    public final String deviceId;
    /** 应用的渠道信息 */
    public final String channel;
    /** 操作系统的版本信息 */
    public final String osVersion;
    /** 请求的时间戳 */
    public final long timestamp;

    /**
     * The byte argument is never read; it only separates this public constructor from the private
     * overload it calls.
     */
    public UpgradeRequest(UpgradeRequestBuilder builder, byte ignored) {
      this(builder);
    }

    private UpgradeRequest(UpgradeRequestBuilder builder) {
      appId = builder.appId;
      appVersion = builder.appVersion;
      deviceId = builder.deviceId;
      channel = builder.channel;
      osVersion = builder.osVersion;
      timestamp = builder.timestamp;
    }

    public static final class UpgradeRequestBuilder {
      public String appId;
      public String appVersion;
      public String deviceId;
      public String channel;
      public String osVersion;
      public long timestamp;
    }
  }

}
