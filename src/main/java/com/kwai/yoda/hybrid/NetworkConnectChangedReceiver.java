/*
 * On Wi-Fi state broadcasts that report a connection while the app is in the foreground, and at
 * most once per five seconds, scans the package config on a background thread. Any load-type-2
 * package whose directory under the files dir is missing is downloaded with preload set and no
 * callback.
 */
package com.kwai.yoda.hybrid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.kwai.yoda.Yoda;
import com.kwai.yoda.model.HybridPackageInfo;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
  private long lastCheckTime;

  /**
   * One thread with an unbounded queue, so queued checks run one at a time in submission order.
   */
  private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L,
      TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

  private final Runnable checkRunnable = new Runnable() {
    @Override
    public void run() {
      // Stamped when the check starts rather than when it is queued, so broadcasts arriving before
      // it starts can queue extra checks.
      lastCheckTime = SystemClock.elapsedRealtime();
      Map<String, HybridPackageInfo> hybridConfigParamsMap =
          HybridManager.get().getHybridConfigParams();
      if (hybridConfigParamsMap == null || hybridConfigParamsMap.values().size() == 0) {
        return;
      }
      for (HybridPackageInfo value : hybridConfigParamsMap.values()) {
        if (value == null || value.mLoadType != 2) {
          continue;
        }
        File hybridRootDir = com.kwai.middleware.azeroth.Azeroth.get().getContext().getFilesDir();
        File hyIdDir = new File(hybridRootDir, value.mHyId);
        if (!isInsideDir(hybridRootDir, hyIdDir)) {
          continue;
        }
        if (!hyIdDir.exists()) {
          HybridManager.get().downloadPackage(value.mHyId, value.mPackageUrl, true,
              value.mChecksum, hyIdDir.getAbsolutePath(), null);
        }
      }
    }
  };

  @Override
  public void onReceive(Context context, Intent intent) {
    if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
      return;
    }

    if (!Yoda.get().isForeground()) {
      return;
    }

    if (!isNetworkConnected(intent)) {
      return;
    }

    // Uses elapsedRealtime, which wall-clock changes do not affect; 5000 ms is the throttle
    // window.
    if (SystemClock.elapsedRealtime() - lastCheckTime > 5000) {
      executor.execute(checkRunnable);
    }
  }

  private static boolean isInsideDir(File baseDir, File file) {
    try {
      String basePath = baseDir.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(basePath);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * A missing extra or any other exception counts as not connected.
   */
  private boolean isNetworkConnected(Intent intent) {
    try {
      NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
      return networkInfo.isConnected();
    } catch (Exception e) {
      return false;
    }
  }
}
