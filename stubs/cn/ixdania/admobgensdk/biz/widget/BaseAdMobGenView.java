// Stand-in for the ADMobGen view-based ad base (splash, banner; not served). There is no ad
// network here: loadAd reports "no ad" to the listener on the main thread, so the caller takes
// its no-ad branch.
package cn.ixdania.admobgensdk.biz.widget;

import android.app.Activity;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenAdListener;

public abstract class BaseAdMobGenView<L extends ADMobGenAdListener, P> extends RelativeLayout {
  private Activity activity;
  private L listener;
  private boolean destroyed;

  protected BaseAdMobGenView(Activity activity, int adType, int index) {
    super(activity);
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

  public void loadAd() {
    post(() -> {
      if (!destroyed && listener != null) {
        listener.onADFailed("no ad");
      }
    });
  }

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
