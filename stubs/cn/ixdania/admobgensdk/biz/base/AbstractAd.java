// Stand-in for the ADMobGen ad base (not served): keeps the activity and the listener; there is
// no ad network here, so adCore stays null and the ad classes report "no ad" to their listener.
package cn.ixdania.admobgensdk.biz.base;

import android.app.Activity;

public abstract class AbstractAd<L, P> {
  protected AdCore adCore;
  protected Activity activity;
  private L listener;
  private boolean destroyed;

  protected AbstractAd(Activity activity, int adType, int index) {
    this.activity = activity;
  }

  public abstract boolean distinguishRewardAd();

  public abstract String getAdStrType();

  public abstract int getInformationOrNativeType();

  public abstract boolean isRewardAd();

  public abstract P getParam();

  public void setListener(L listener) {
    this.listener = listener;
  }

  public L getListener() {
    return listener;
  }

  public void loadAd() {}

  public boolean isDestroy() {
    return destroyed;
  }

  public Activity getActivity() {
    return activity;
  }

  public void destroy() {
    destroyed = true;
    listener = null;
    activity = null;
  }
}
