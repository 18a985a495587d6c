// Stand-in for the ADMobGen SDK entry (not served): start-up keeps the context;
// no ad network is contacted.
package cn.ixdania.admobgensdk.common;

import android.app.Activity;
import android.content.Context;

import cn.ixdania.admobgensdk.entity.ADMobGenSdkConfig;

public final class ADMobGenSDK {
  private static final ADMobGenSDK instance = new ADMobGenSDK();
  private Context context;

  private ADMobGenSDK() {}

  public static ADMobGenSDK instance() {
    return instance;
  }

  public void initSdk(Context context, ADMobGenSdkConfig config) {
    this.context = context.getApplicationContext();
  }

  public Context getAdMobSdkContext() {
    return context;
  }

  public int getScreenHeight(Activity activity) {
    return activity.getResources().getDisplayMetrics().heightPixels;
  }
}
