/*
 * Holds the bridge layer's startup options, copied once from a BridgeInitConfigBuilder and then
 * read through getters; two flags can still be changed later through chaining setters. The request
 * options are read through suppliers on every call, so their values can change at runtime without
 * a rebuilt config.
 */
package com.kwai.yoda;

import android.app.Application;
import android.support.annotation.Keep;

import com.kwai.kanas.interfaces.Supplier;

@Keep
public class BridgeInitConfig {
  protected int mDebugLevel;
  protected String mDeviceName;
  private Application mApplication;
  protected boolean mOfflinePackageEnable;
  protected boolean mPreloadWebViewEnable = true;
  protected Supplier<Boolean> mHybridRequestEnableSupplier;

  protected Supplier<Long> mRequestConfigTimeIntervalSupplier;

  protected BridgeInitConfig() {

  }

  protected BridgeInitConfig(BridgeInitConfigBuilder builder) {
    // With a null builder every field keeps its declared default: preloading on, offline packages
    // off, debug level 0 and the rest null.
    if (builder == null) {
      return;
    }

    mApplication = builder.application;
    mDebugLevel = builder.debugLevel;
    mDeviceName = builder.deviceName;
    mOfflinePackageEnable = builder.offlinePackageEnable;
    mPreloadWebViewEnable = builder.preloadWebViewEnable;
    mHybridRequestEnableSupplier = builder.hybridRequestEnableSupplier;
    mRequestConfigTimeIntervalSupplier = builder.requestConfigTimeIntervalSupplier;
  }

  /**
   * 设置离线包开关
   * 默认true
   *
   * @param enable true, 开启
   * @return BridgeInitConfig
   */
  public BridgeInitConfig setOfflinePackageEnable(boolean enable) {
    mOfflinePackageEnable = enable;
    return this;
  }

  public static class BridgeInitConfigBuilder {
    /**
     * These defaults differ from the config's own: offline packages start enabled here, so a
     * config built from a builder has it true unless it is changed.
     */
    protected int debugLevel = YodaBridge.DebugLevel.NONE;
    protected String deviceName;
    protected boolean offlinePackageEnable = true;
    protected boolean preloadWebViewEnable = true;
    protected Application application;
    protected Supplier<Boolean> hybridRequestEnableSupplier;
    protected Supplier<Long> requestConfigTimeIntervalSupplier;

    public BridgeInitConfigBuilder(Application application) {
      this.application = application;
    }
  }

  /**
   * 设置WebView预加载开关
   * 默认true
   */
  public BridgeInitConfig setPreloadWebViewEnable(boolean enable) {
    mPreloadWebViewEnable = enable;
    return this;
  }

  public int getDebugLevel() {
    return mDebugLevel;
  }

  public String getDeviceName() {
    return mDeviceName;
  }

  public boolean isOfflinePackageEnable() {
    return mOfflinePackageEnable;
  }

  public boolean isPreloadWebViewEnable() {
    return mPreloadWebViewEnable;
  }

  public boolean getHybridRequestEnable() {
    // A missing supplier or a null answer counts as enabled; e.g. a supplier returning false gives
    // false, one returning null gives true. The supplier is called twice, once for the check and
    // once for the value.
    return mHybridRequestEnableSupplier != null && mHybridRequestEnableSupplier.get() != null
            ? mHybridRequestEnableSupplier.get() : true;
  }

  public long getRequestConfigTimeInterval() {
    // Falls back to 0 ms, which lets Yoda.requestConfig send whenever any time has passed since
    // the last request.
    return mRequestConfigTimeIntervalSupplier != null && mRequestConfigTimeIntervalSupplier.get() != null
            ? mRequestConfigTimeIntervalSupplier.get() : 0L;
  }

  public Application getApplication() {
    return mApplication;
  }
}
