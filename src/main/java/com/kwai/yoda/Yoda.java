/*
 * Starts the SDK and ties it to the process lifecycle: initConfig stores the config, hands it to
 * YodaBridge, registers a Wi-Fi receiver and a lifecycle observer, and sets up AndroidNetworking.
 * Each move to the foreground then sets YodaBridge's foreground flag and may call requestConfig,
 * which rate-limits config checks by elapsed time. Process destruction unregisters the receiver.
 * requestConfig does nothing until initConfig has given YodaBridge a config.
 */
package com.kwai.yoda;

import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interceptors.HttpLoggingInterceptor;
import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.imsdk.internal.util.AppStateUtils;
import com.kwai.yoda.hybrid.HybridManager;
import com.kwai.yoda.hybrid.NetworkConnectChangedReceiver;

@Keep
public class Yoda {

  // 最近一次请求配置文件的时间戳
  private long mLastRequestTimestamp;

  private Application mApplication;
  private YodaInitConfig mInitConfig;

  private NetworkConnectChangedReceiver mNetworkConnectChangedReceiver;

  /**
   * 懒汉初始化，保证初始化只有一次
   */
  private static class YodaSingletonHolder {
    /**
     * The JVM initialises the holder class, and so the instance, once, on the first get() call.
     */
    static final Yoda instance = new Yoda();
  }

  public static Yoda get() {
    return YodaSingletonHolder.instance;
  }

  private LifecycleObserver mAppLifecycleObserver = new LifecycleObserver() {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
      YodaBridge.get().setForeground(true);
      // Config refresh runs on every return to the foreground, gated first by AppStateUtils and
      // then by requestConfig's interval check.
      if (AppStateUtils.canRequestConfig(Azeroth.get().getContext())) {
        requestConfig();
      }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
      YodaBridge.get().setForeground(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onAppDestroy() {
      // The receiver is unregistered only when the application is also known; the reference is
      // then cleared so it is not unregistered twice.
      if (mNetworkConnectChangedReceiver != null) {
        if (mApplication != null) {
          mApplication.unregisterReceiver(mNetworkConnectChangedReceiver);
        }

        mNetworkConnectChangedReceiver = null;
        mAppLifecycleObserver = null;
      }
    }
  };

  public YodaInitConfig getConfig() {
    return mInitConfig;
  }

  public void initConfig(@NonNull Application application, @NonNull YodaInitConfig initConfig) {
    mInitConfig = initConfig;
    mApplication = application;

    // Throws IllegalStateException for a null config before any receiver or observer is
    // registered.
    YodaBridge.get().init(initConfig);

    // WebView网络监听，初始化准备
    registerNetworkConnectChangeReceiver(application);

    // 注册前后台切换监听
    ProcessLifecycleOwner.get().getLifecycle().addObserver(mAppLifecycleObserver);

    if (initConfig.getDownloadHttpClient() != null) {
      AndroidNetworking.initialize(application.getApplicationContext(), initConfig.getDownloadHttpClient());
    } else {
      AndroidNetworking.initialize(application.getApplicationContext());
    }

    // Header logging is on only when the app is marked debuggable.
    if ((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      AndroidNetworking.enableLogging(HttpLoggingInterceptor.Level.HEADERS);
    }
  }

  /**
   * 注册WebView网络监听
   */
  private void registerNetworkConnectChangeReceiver(Application application) {
    // The guard makes repeated initConfig calls keep the first receiver instead of registering
    // another.
    if (mNetworkConnectChangedReceiver == null) {
      IntentFilter filter = new IntentFilter();
      filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
      filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
      mNetworkConnectChangedReceiver = new NetworkConnectChangedReceiver();
      if (application != null) {
        application.registerReceiver(mNetworkConnectChangedReceiver, filter);
      }
    }
  }

  public boolean isForeground() {
    return YodaBridge.get().isForeground();
  }

  public void requestConfig() {
    // The gap must be strictly greater than the interval; e.g. interval 60000, last request at
    // 100000 and now 150000 gives 50000, so nothing is sent. The timestamp is stored before both
    // update checks start.
    if (YodaBridge.get().getConfig() != null
            && YodaBridge.get().getConfig().getHybridRequestEnable()
            && (SystemClock.elapsedRealtime() - mLastRequestTimestamp)
            > YodaBridge.get().getConfig().getRequestConfigTimeInterval()) {
      mLastRequestTimestamp = SystemClock.elapsedRealtime();
      HybridManager.get().checkAppConfigUpdate(null);
      HybridManager.get().checkHybridConfigUpdate(null);
    }
  }
}
