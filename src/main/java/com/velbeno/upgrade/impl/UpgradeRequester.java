package com.velbeno.upgrade.impl;

import android.support.annotation.UiThread;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velbeno.upgrade.UpgradeCallback;
import com.velbeno.upgrade.callback.RequestCallback;
import com.velbeno.upgrade.model.UpgradeInfo;

/** Asks the upgrade API for the latest version; the answer is parsed by UpgradeResponseCallback. */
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
        .fetchUpgradeInfo(new UpgradeResponseCallback(callback));
  }

  /** Parses the upgrade API's answer into an UpgradeInfo and hands it to the callback. */
  private static final class UpgradeResponseCallback implements RequestCallback {
    final UpgradeCallback upgradeCallback;

    UpgradeResponseCallback(UpgradeCallback upgradeCallback) {
      super();
      this.upgradeCallback = upgradeCallback;
    }

    @Override
    @UiThread
    public final void onSuccess(String content) {
      try {
        UpgradeRequester.UpgradeResponse mResponse =
            new Gson().fromJson(content, UpgradeRequester.UpgradeResponse.class);
        if (mResponse != null) {
          UpgradeInfo.UpgradeInfoBuilder builder = new UpgradeInfo.UpgradeInfoBuilder();
          builder.setDownloadInfo(mResponse.mDownloadUrl, mResponse.mVer, mResponse.mVerCode);
          builder.setTitleAndMessage(mResponse.mVerTitle, mResponse.mVerMsg);
          builder.forceUpdate = mResponse.mForceUpdate;
          builder.canUpgrade = mResponse.mCanUpgrade;
          builder.useMarket = mResponse.mUseMarket;
          builder.setMedia(mResponse.mMediaUrl, mResponse.mMediaType);
          builder.startupTime = mResponse.mUpgradeNeedStartupTime;
          this.upgradeCallback.onUpgradeInfo(builder.build());
          return;
        }

        this.upgradeCallback.onUpgradeInfo(null);
        return;
      }
      catch(JsonSyntaxException ignore) {
        this.upgradeCallback.onUpgradeInfo(null);
      }
    }

    @Override
    @UiThread
    public final void onFailure(Throwable error) {
      this.upgradeCallback.onUpgradeInfo(null);
    }
  }
}
