/*
 * Immutable upgrade answer assembled through UpgradeInfoBuilder. The paired text, media and
 * download fields go through setters that assign each group together, while the flags and extra
 * fields are public and set directly. build copies everything into final fields.
 */
package com.velbeno.upgrade.model;

/**
 * 服务器返回升级信息
 */
public final class UpgradeInfo {

  /** 是否应该升级 */
  public final boolean canUpgrade;
  /** 是否强制升级 */
  public final boolean forceUpdate;
  /** 是否启用设备应用市场 */
  public final boolean useMarket;
  /** 升级标题 */
  public final String title;
  /** 升级信息 */
  public final String message;
  /** 升级描述的媒体信息 */
  public final String mediaUrl;
  /** 升级描述的媒体类型 */
  public final int mediaType;
  /** 扩展信息 */
  public final String extraInfo;
  /** 下载地址 */
  public final String downloadUrl;
  /** 升级包版本名称 */
  public final String versionName;
  /** 升级包版本号 */
  public final int versionCode;
  /** 服务器设置升级所需要的运行时长 */
  public final long startupTime;

  /**
   * Package-private, so code outside this package obtains instances only through build.
   */
  UpgradeInfo(UpgradeInfoBuilder builder) {
    this.canUpgrade = builder.canUpgrade;
    this.forceUpdate = builder.forceUpdate;
    this.useMarket = builder.useMarket;
    this.title = builder.title;
    this.message = builder.message;
    this.mediaUrl = builder.mediaUrl;
    this.mediaType = builder.mediaType;
    this.extraInfo = builder.extraInfo;
    this.downloadUrl = builder.downloadUrl;
    this.versionName = builder.versionName;
    this.versionCode = builder.versionCode;
    this.startupTime = builder.startupTime;
  }

  public static final class UpgradeInfoBuilder {

    /**
     * Package-private, so callers outside this package can set these only through the grouped
     * setters.
     */
    String title;
    String message;
    String versionName;
    String downloadUrl;
    String mediaUrl;
    int mediaType;
    int versionCode;
    public boolean canUpgrade;
    public boolean useMarket;
    public long startupTime;
    public String extraInfo;
    public boolean forceUpdate;

    public final UpgradeInfoBuilder setTitleAndMessage(String title, String message) {
      this.title = title;
      this.message = message;
      return this;
    }

    public final UpgradeInfoBuilder setMedia(String mediaUrl, int mediaType) {
      this.mediaUrl = mediaUrl;
      this.mediaType = mediaType;
      return this;
    }

    public final UpgradeInfoBuilder setDownloadInfo(String downloadUrl,
        String versionName,
        int versionCode) {
      this.downloadUrl = downloadUrl;
      this.versionName = versionName;
      this.versionCode = versionCode;
      return this;
    }

    /**
     * Fields never set keep Java defaults. A builder used with no setters yields canUpgrade and
     * forceUpdate false, mediaType and versionCode 0, and every string null, so UpgradeDialogImpl,
     * which branches on forceUpdate, treats such an upgrade as not forced.
     */
    public final UpgradeInfo build() {
      return new UpgradeInfo(this);
    }

  }
}
