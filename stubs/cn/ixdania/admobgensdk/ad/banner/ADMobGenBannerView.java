// Stand-in for the ADMobGen banner (not served): takes its settings and, like every ad here,
// loads no ad.
package cn.ixdania.admobgensdk.ad.banner;

import android.app.Activity;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener;
import cn.ixdania.admobgensdk.biz.widget.BaseAdMobGenView;

public final class ADMobGenBannerView
    extends BaseAdMobGenView<ADMobGenBannerAdListener, ADMobGenBannerView> {
  public ADMobGenBannerView(Activity activity, int index) {
    super(activity, 1001, index);
  }

  public void setShowClose(boolean showClose) {}

  public void setRefreshTime(int seconds) {}

  public void setGdt2(boolean gdt2) {}

  @Override
  public boolean distinguishRewardAd() {
    return false;
  }

  @Override
  public String getAdStrType() {
    return "banner";
  }

  @Override
  public int getInformationOrNativeType() {
    return 0;
  }

  @Override
  public boolean isRewardAd() {
    return false;
  }

  @Override
  public ADMobGenBannerView getParam() {
    return this;
  }
}
