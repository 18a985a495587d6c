/*
 * Immutable set of upgrade settings, copied from a mutable builder whose public fields the caller
 * fills directly.
 */
package com.velbeno.upgrade;

import java.util.List;

/**
 * 升级功能选项配置类
 */
public final class UpgradeOptions {

  /** 升级检查间隔 */
  public final long checkIntervalMillis;
  /** 延迟启动时间 */
  public final long delayMillis;
  /** 超时时间 */
  public final long timeoutMillis;
  /** 静默模式 */
  public final boolean silentMode;
  /** 忽略的版本列表 */
  public final List<String> ignoredVersions;
  /** 自动安装 */
  public final boolean autoInstall;

  /**
   * The byte argument is never read; it only gives this public constructor a signature distinct
   * from the private one it delegates to.
   */
  public UpgradeOptions(UpgradeOptionsBuilder builder, byte ignored) {
    this(builder);
  }

  private UpgradeOptions(UpgradeOptionsBuilder builder) {
    this.checkIntervalMillis = builder.checkIntervalMillis;
    this.delayMillis = builder.delayMillis;
    this.timeoutMillis = builder.timeoutMillis;
    // Only the list reference is copied, so later changes to the builder's list show through here.
    this.ignoredVersions = builder.ignoredVersions;
    this.silentMode = builder.silentMode;
    this.autoInstall = builder.autoInstall;
  }

  public static final class UpgradeOptionsBuilder {
    public long checkIntervalMillis;
    public long delayMillis;
    public long timeoutMillis;
    public List<String> ignoredVersions;
    public boolean silentMode;
    public boolean autoInstall;
  }
}
