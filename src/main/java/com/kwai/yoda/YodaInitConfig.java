/*
 * Extends the bridge config with web container options: navigation button drawables, an OkHttp
 * client for downloads, a host list and a style number. Its Builder inherits the shared builder
 * fields, so one chain fills both layers, and build() hands the builder to the private
 * constructor, which copies the base fields through super before its own.
 */
package com.kwai.yoda;

import android.app.Application;
import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;

import com.kwai.kanas.interfaces.Supplier;

import okhttp3.OkHttpClient;

@Keep
public class YodaInitConfig extends BridgeInitConfig {

  @DrawableRes
  private int mBackButtonDrawable;

  @DrawableRes
  private int mCloseButtonDrawable;

  @DrawableRes
  private int mCustomButtonDrawable;

  @DrawableRes
  private int mShareButtonDrawable;

  private OkHttpClient mDownloadHttpClient;

  private java.util.List<String> mHosts;

  private int mStyle;

  private YodaInitConfig() {
  }

  /**
   * Base fields come from the shared builder, and drawable, HTTP client, host and style fields
   * come from this subclass.
   */
  private YodaInitConfig(Builder builder) {
    super(builder);
    mShareButtonDrawable = builder.shareButtonDrawable;
    mBackButtonDrawable = builder.backButtonDrawable;
    mCloseButtonDrawable = builder.closeButtonDrawable;
    mCustomButtonDrawable = builder.customButtonDrawable;
    mDownloadHttpClient = builder.downloadHttpClient;
    mHosts = builder.hosts;
    mStyle = builder.style;
  }

  @DrawableRes
  public int getShareButtonDrawable() {
    return mShareButtonDrawable;
  }


  @DrawableRes
  public int getBackButtonDrawable() {
    return mBackButtonDrawable;
  }


  @DrawableRes
  public int getCloseButtonDrawable() {
    return mCloseButtonDrawable;
  }

  @DrawableRes
  public int getCustomButtonDrawable() {
    return mCustomButtonDrawable;
  }

  public OkHttpClient getDownloadHttpClient() {
    // Null unless set; Yoda.initConfig then starts AndroidNetworking with its default client.
    return mDownloadHttpClient;
  }

  public java.util.List<String> getHosts() {
    return mHosts;
  }

  public int getStyle() {
    return mStyle;
  }

  /**
   * Drawables default to bundled icons, the custom button reusing the back icon; hosts stay null
   * and style 0 unless set.
   */
  public static class Builder extends BridgeInitConfigBuilder {

    @DrawableRes
    private int shareButtonDrawable = R.drawable.nav_btn_share_button;

    @DrawableRes
    private int backButtonDrawable = R.drawable.nav_btn_back_button;

    @DrawableRes
    private int closeButtonDrawable = R.drawable.nav_btn_close_black;

    @DrawableRes
    private int customButtonDrawable = R.drawable.nav_btn_back_button;

    private OkHttpClient downloadHttpClient;

    public Builder(Application application) {
      super(application);
    }

    public Builder setBackButtonDrawable(@DrawableRes int drawable) {
      backButtonDrawable = drawable;
      return this;
    }

    public Builder setDebugLevel(int debugLevel) {
      this.debugLevel = debugLevel;
      return this;
    }

    public Builder setHybridRequestEnableSupplier(Supplier<Boolean> enableSupplier) {
      // Stored as the supplier itself, so getHybridRequestEnable sees its current answer on each
      // call.
      hybridRequestEnableSupplier = enableSupplier;
      return this;
    }

    public Builder setDeviceName(String name) {
      this.deviceName = name;
      return this;
    }

    public Builder setDownloadHttpClient(OkHttpClient client) {
      this.downloadHttpClient = client;
      return this;
    }

    /** The calls under the names the app's init module uses. */
    public Builder setOkHttpClient(OkHttpClient client) {
      return setDownloadHttpClient(client);
    }

    public Builder setTitleLeftIconResId(@DrawableRes int drawable) {
      // Delegates to setBackButtonDrawable, so whichever of the two runs last wins.
      return setBackButtonDrawable(drawable);
    }

    public Builder setDebugSupplier(Supplier<Boolean> debugSupplier) {
      // Reads the supplier once, now, mapping TRUE to level 1 (VERBOSE) and false or null to 0
      // (NONE); later changes of the supplier are not seen, and a null supplier throws
      // NullPointerException.
      return setDebugLevel(Boolean.TRUE.equals(debugSupplier.get()) ? 1 : 0);
    }

    public Builder setHosts(java.util.List<String> hosts) {
      this.hosts = hosts;
      return this;
    }

    public Builder setStyle(int style) {
      this.style = style;
      return this;
    }

    private java.util.List<String> hosts;

    private int style;

    public YodaInitConfig build() {
      // Each call builds a new config from the builder's current values.
      return new YodaInitConfig(this);
    }
  }

}
