/*
 * Holds the process-wide upgrade singletons and wires in the pluggable parts. The context
 * provider, downloader factory and upgrade API factory are written into static fields of
 * UpgradeEnvironment, where code such as UpgradeDialogImpl reads the provider. getUpgrader creates
 * one DefaultUpgrader on first use. Call getInstance(provider) before any code reads the context
 * provider, because the no-argument getInstance leaves it untouched.
 */
package com.velbeno.upgrade;

import android.support.annotation.NonNull;

import com.velbeno.upgrade.callback.DownloaderFactory;
import com.velbeno.upgrade.callback.UpgradeApiFactory;
import com.velbeno.upgrade.impl.DefaultUpgrader;
import com.velbeno.upgrade.impl.UpgradeEnvironment;

/**
 * 升级管理器
 */
public class UpgradeManager {

  private static UpgradeManager sInstance;
  private static Upgrader sUpgrader;
  private final UpgradeProcessor processor = new UpgradeProcessor();

  /** The manager, keeping the context provider given last. */
  public static UpgradeManager getInstance() {
    // This overload locks on every call, while the provider overload checks first and locks only
    // while the instance is null; both fill the same sInstance.
    synchronized (UpgradeManager.class) {
      if (sInstance == null) {
        sInstance = new UpgradeManager();
      }
    }
    return sInstance;
  }

  /** Runs the timed upgrade checks. */
  public UpgradeProcessor getProcessor() {
    return processor;
  }

  /**
   * 获取升级管理器单例
   *
   * @param provider 上下文环境提供器
   * @return 升级管理器实例
   */
  public static UpgradeManager getInstance(@NonNull ContextProvider provider) {
    if (sInstance == null) {
      synchronized (UpgradeManager.class) {
        if (sInstance == null) {
          sInstance = new UpgradeManager();
        }
      }
    }
    // Overwritten on every call, even when the instance already existed, so later reads get the
    // most recent provider.
    UpgradeEnvironment.contextProvider = provider;
    return sInstance;
  }

  /**
   * 设置下载器的实现
   *
   * @param factory 下载器工厂类
   */
  public static void setDownloaderFactory(@NonNull DownloaderFactory factory) {
    UpgradeEnvironment.downloaderFactory = factory;
  }

  /**
   * 设置升级接口的实现
   *
   * @param factory 升级接口工厂类
   */
  public static void setUpgradeApiFactory(@NonNull UpgradeApiFactory factory) {
    UpgradeEnvironment.upgradeApiFactory = factory;
  }

  /**
   * 获取用于获取升级信息和下载管理的单例
   */
  public static Upgrader getUpgrader() {
    if (sUpgrader == null) {
      synchronized (UpgradeManager.class) {
        if (sUpgrader == null) {
          sUpgrader = new DefaultUpgrader();
        }
      }
    }
    return sUpgrader;
  }

}
