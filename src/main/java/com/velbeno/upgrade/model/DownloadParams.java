/*
 * Immutable download description built from a mutable builder whose public fields the caller sets.
 * Builder adds requester fields such as userId and channel, but the constructor does not copy
 * them, so DownloadParams keeps only the six download fields.
 */
package com.velbeno.upgrade.model;

/**
 * 下载信息参数
 */
public final class DownloadParams {

  /** 文件大小 */
  public final long fileSize;
  /** 下载地址 */
  public final String url;
  /** 文件摘要 */
  public final String md5;
  /** 文件名 */
  public final String fileName;
  /** 文件路径 */
  public final String filePath;
  /** 升级包版本名称 */
  public final String versionName;

  /**
   * The byte argument is never read; it only tells this overload apart from the others.
   */
  public DownloadParams(DownloadParamsBuilder builder, byte ignored) {
    this(builder);
  }

  /**
   * The cast only selects the private overload, and it cannot fail because Builder extends
   * DownloadParamsBuilder.
   */
  public DownloadParams(Builder builder) {
    this((DownloadParamsBuilder) builder);
  }

  private DownloadParams(DownloadParamsBuilder builder) {
    this.fileSize = builder.fileSize;
    this.url = builder.url;
    this.md5 = builder.md5;
    this.fileName = builder.fileName;
    this.filePath = builder.filePath;
    this.versionName = builder.versionName;
  }

  public static class DownloadParamsBuilder {
    public long fileSize;
    public String url;
    public String md5;
    public String fileName;
    public String filePath;
    public String versionName;
  }

  /** The download fields plus who asks for the upgrade (the gray-release check fills these). */
  public static final class Builder extends DownloadParamsBuilder {
    public long userId;
    public String appVersion;
    public String channel;
    public String deviceId;
    public String osVersion;
    public String deviceModel;
  }
}
