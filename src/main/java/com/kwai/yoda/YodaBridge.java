/*
 * Process-wide state shared by Yoda and the web views: the bridge config set by init, a foreground
 * flag written by Yoda's lifecycle observer, and the offline package config map, whose keys are
 * registered with OfflinePackageRegistry.
 */
package com.kwai.yoda;

import android.support.annotation.Keep;

import com.kwai.yoda.model.AppConfigParams;
import com.kwai.yoda.model.HybridPackageInfo;
import com.kwai.yoda.offline.OfflinePackageRegistry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

@Keep
public class YodaBridge {

  @Retention(RetentionPolicy.SOURCE)
  public @interface DebugLevel {
    int NONE = 0;
    int VERBOSE = 1;
    int DEBUG = 2;
    int INFO = 3;
    int WARN = 4;
    int ERROR = 5;
  }

  // app config
  public static AppConfigParams sAppConfigParams;
  private boolean isForeground = false;
  private Map<String, HybridPackageInfo> mPackageConfigMap = new HashMap<>();

  /**
   * 离线包配置文件映射表
   *
   * @return Map<String, HybridPackageInfo>
   */
  public Map<String, HybridPackageInfo> getHybridConfigMap() {
    // Returns the live map, so changes made by a caller are seen by every later reader.
    return mPackageConfigMap;
  }

  /**
   * 初始化配置文件映射表
   *
   * @param map Map<String, HybridPackageInfo>
   */
  public void setPackageConfigMap(Map<String, HybridPackageInfo> map) {
    // Each key of a new map is registered; a null map resets the table to an empty one and
    // registers nothing.
    if (map != null) {
      mPackageConfigMap = map;
      for (String key : map.keySet()) {
        OfflinePackageRegistry.register(key);
      }
    } else {
      mPackageConfigMap = new HashMap<>();
    }
  }

  /**
   * 懒汉初始化，保证初始化只有一次
   */
  private static class YodaBridgeSingletonHolder {
    static final YodaBridge instance = new YodaBridge();
  }

  public static YodaBridge get() {
    return YodaBridgeSingletonHolder.instance;
  }

  public static final String SDK_NAME = "yoda";

  private YodaBridge() {
  }

  private BridgeInitConfig mConfig;

  public void init(BridgeInitConfig initConfig) {
    // Rejecting null means getConfig returns non-null after any successful init.
    if (initConfig == null) {
      throw new IllegalStateException("Yoda init() fail");
    }
    mConfig = initConfig;
  }

  public BridgeInitConfig getConfig() {
    return mConfig;
  }

  public void setForeground(boolean foreground) {
    isForeground = foreground;
  }

  public boolean isForeground() {
    return isForeground;
  }
}
