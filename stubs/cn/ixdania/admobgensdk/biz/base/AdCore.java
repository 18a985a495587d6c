// Stand-in for the ADMobGen ad loader (not served). No loader is ever created, so every ad ends
// in its no-ad branch; the interface only carries what the ad classes call on it.
package cn.ixdania.admobgensdk.biz.base;

public interface AdCore {
  void loadRewardAd();

  void startLoad();

  void loadAd(int count);
}
