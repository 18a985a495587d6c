// Stand-in for the KS (Kuaishou) ad SDK's ad manager. Ads load nothing here: every reward-video
// request answers with an error, so callers take their no-ad path.
package com.kwad.sdk;

import java.util.List;

public class KsAdManager {
    public static final int ERROR_NO_AD = 40003;

    public void loadRewardVideoAd(AdScene scene, RewardVideoAdListener listener) {
        listener.onError(ERROR_NO_AD, "no ad for position " + scene.posId);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }
}
