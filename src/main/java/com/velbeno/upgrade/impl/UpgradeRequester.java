package com.velbeno.upgrade.impl;

import com.velbeno.upgrade.UpgradeCallback;

/** Asks the upgrade API for the latest version; the answer is parsed by UpgradeRequester$1. */
public final class UpgradeRequester {
  /** The upgrade API's JSON answer (field names as the API sends them). */
  static final class UpgradeResponse {
    @com.google.gson.annotations.SerializedName("downloadUrl")
    String mDownloadUrl;
    @com.google.gson.annotations.SerializedName("ver")
    String mVer;
    @com.google.gson.annotations.SerializedName("verCode")
    int mVerCode;
    @com.google.gson.annotations.SerializedName("verTitle")
    String mVerTitle;
    @com.google.gson.annotations.SerializedName("verMsg")
    String mVerMsg;
    @com.google.gson.annotations.SerializedName("forceUpdate")
    boolean mForceUpdate;
    @com.google.gson.annotations.SerializedName("canUpgrade")
    boolean mCanUpgrade;
    @com.google.gson.annotations.SerializedName("useMarket")
    boolean mUseMarket;
    @com.google.gson.annotations.SerializedName("mediaUrl")
    String mMediaUrl;
    @com.google.gson.annotations.SerializedName("mediaType")
    int mMediaType;
    @com.google.gson.annotations.SerializedName("upgradeNeedStartupTime")
    long mUpgradeNeedStartupTime;
  }

  private UpgradeRequester() {}

  public static void request(UpgradeCallback callback) {
    UpgradeEnvironment.upgradeApiFactory.getUpgradeApi()
        .fetchUpgradeInfo(new UpgradeRequester$1(callback));
  }
}
