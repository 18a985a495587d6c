package com.velbeno.upgrade.impl;

import android.support.annotation.UiThread;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velbeno.upgrade.UpgradeCallback;
import com.velbeno.upgrade.callback.RequestCallback;
import com.velbeno.upgrade.model.UpgradeInfo;

final class UpgradeRequester$1 implements RequestCallback {
  final UpgradeCallback upgradeCallback;

  UpgradeRequester$1(UpgradeCallback arg1) {
    super();
    this.upgradeCallback = arg1;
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

      new Throwable("Content is null");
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
    new StringBuilder("UpgradeRequester-onError:").append(error.getMessage());
    this.upgradeCallback.onUpgradeInfo(null);
  }
}
