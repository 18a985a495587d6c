// Stand-in for the KS (Kuaishou) ad SDK: a loaded reward video and its playback callbacks.
package com.kwad.sdk;

import android.app.Activity;

import com.kwad.sdk.video.VideoPlayConfig;

public interface KsRewardVideoAd {
    boolean isAdEnable();

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity, VideoPlayConfig config);

    interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }
}
