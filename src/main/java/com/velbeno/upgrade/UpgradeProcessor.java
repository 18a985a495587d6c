package com.velbeno.upgrade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.velbeno.upgrade.internal.UpgradeNetwork;
import com.velbeno.upgrade.model.DownloadParams;
import com.velbeno.upgrade.network.CheckUpgradeRequestListener;

/** Runs upgrade checks: at most one per config interval, each after the config delay. */
public final class UpgradeProcessor {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private long lastCheckTime;

  public void check(final UpgradeConfig config, final UpgradeProcessListener listener,
      final DownloadParams downloadParams, final Activity activity) {
    long now = System.currentTimeMillis();
    if (lastCheckTime != 0 && now - lastCheckTime < config.interval) {
      return;
    }
    lastCheckTime = now;
    handler.postDelayed(() -> UpgradeNetwork.newRequest().checkUpgrade(new CheckUpgradeRequestListener() {
      @Override
      public void onResponse(UpgradeResponse response) {
        if (listener != null) {
          listener.onUpgradeInfo(activity, response == null ? null : response.upgradeInfo, downloadParams);
        }
      }

      @Override
      public void onError(Throwable e) {
        if (listener != null) {
          listener.onUpgradeInfo(activity, null, downloadParams);
        }
      }
    }), config.delay);
  }
}
