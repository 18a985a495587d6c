/*
 * Keeps a process-wide cache of ads loaded ahead of use: a list of portrait feed ads, one
 * landscape feed ad, one interstitial and one video, plus fallback slots filled with ads callers
 * hand back through the static recycle methods. The constructor reads three ad configs from
 * AdManager and starts the preloads. A get call first drops entries that failed or expired before
 * loading, then hands out and clears the first loaded entry matching the request, and tops the
 * cache up again. The static @Keep entry points act only once getInstance has made the instance.
 */
package com.pelnefen.game.base.ad;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.DisplayMetrics;
import android.util.Log;

import com.vallavan.lib.leto.config.AppConfig;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告预加载器
 */
public class AdPreloader {
    public static final String TAG = "AdPreloader";
    /**
     * Aspect ratio for feed ad boxes: height is width times 428 over 640.
     */
    private static final Point BASE_SIZE = new Point(640, 428);
    private static AdPreloader instance;
    /**
     * Portrait cache target; static, so the drop to one on SDK versions below 24 lasts for the
     * whole process.
     */
    private static int feedCacheSize = 3;
    private List<FeedAd> portraitFeedAds = new ArrayList<FeedAd>();
    /**
     * Ads handed back by recycleFeedAd; a recycled ad replaces the newest entry it matches by
     * config and size.
     */
    private List<FeedAd> fallbackFeedAds = new ArrayList<FeedAd>();
    private InterstitialAd fallbackInterstitialAd;
    private VideoAd fallbackVideoAd;
    /**
     * Application context only, so the singleton holds no activity.
     */
    private Context context;
    private FeedAd landscapeFeedAd;
    private InterstitialAd interstitialAd;
    private VideoAd videoAd;
    private AdConfig feedConfig;
    private AdConfig interstitialConfig;
    private AdConfig videoConfig;

    private AdPreloader(Context context) {
        this.context = context.getApplicationContext();
        if (Build.VERSION.SDK_INT < 24) {
            feedCacheSize = 1;
        }
        // Configs are read before the preloads below, as each preload returns early on a null
        // config; a null config turns that ad kind off.
        feedConfig = AdManager.getInstance().getAdConfig("toutiao", 12);
        interstitialConfig = AdManager.getInstance().getAdConfig("toutiao", 1);
        videoConfig = AdManager.getInstance().getAdConfig("toutiao", 5);
        fillPortraitFeedCache();
        fillLandscapeFeedCache();
        preloadInterstitial();
        preloadVideo();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance.
     */
    public static AdPreloader getInstance(Context context) {
        if (instance == null) {
            instance = new AdPreloader(context);
        }
        return instance;
    }

    @Keep
    public static void recycleInterstitialAd(AdConfig adConfig, BaseAd ad) {
        if (instance != null) {
            instance.recycleInterstitial(adConfig, ad);
        }
    }

    /**
     * Keeps one fallback interstitial: the previous one is destroyed and replaced by a wrapper
     * around the handed-back ad.
     */
    private void recycleInterstitial(AdConfig adConfig, BaseAd ad) {
        if (fallbackInterstitialAd != null) {
            fallbackInterstitialAd.destroy();
            fallbackInterstitialAd = null;
        }
        InterstitialAd interstitialAd = new InterstitialAd(context, adConfig);
        interstitialAd.setAd(ad);
        fallbackInterstitialAd = interstitialAd;
    }

    @Keep
    public static void recycleFeedAd(AdConfig adConfig, BaseFeedAd ad, Point size) {
        if (instance != null) {
            instance.recycleFeed(adConfig, ad, size);
        }
    }

    private void recycleFeed(AdConfig adConfig, BaseFeedAd ad, Point size) {
        // Searches from the end, so with more than one match the newest entry is the one destroyed
        // and replaced.
        int idx = -1;
        for (int i = fallbackFeedAds.size() - 1; i >= 0; i--) {
            FeedAd feedAd = fallbackFeedAds.get(i);
            if (feedAd.matches(adConfig) && feedAd.matchesSize(size)) {
                idx = i;
                break;
            }
        }
        if (idx != -1) {
            fallbackFeedAds.get(idx).destroy();
            fallbackFeedAds.remove(idx);
        }
        FeedAd feedAd = new FeedAd(context, adConfig);
        feedAd.setAd(ad, size);
        fallbackFeedAds.add(feedAd);
    }

    @Keep
    public static boolean isInterstitialPreloaded() {
        if (instance != null) {
            return instance.interstitialAd != null && instance.interstitialAd.isLoaded() || (instance.fallbackInterstitialAd != null && instance.fallbackInterstitialAd.isLoaded());
        }
        return false;
    }

    @Keep
    public static boolean isVideoPreloaded(boolean isAutoPlay) {
        if (instance != null) {
            if (isAutoPlay) {
                return true;
            }
            return instance.videoAd != null && instance.videoAd.isLoaded();
        }
        return false;
    }

    @Keep
    public static void preloadVideoIfNeeded() {
        if (instance != null) {
            instance.releaseExpiredVideo();
            if (instance.videoAd == null) {
                instance.preloadVideo();
            }
        }
    }

    @Keep
    public static void preloadInterstitialIfNeeded() {
        if (instance != null) {
            instance.releaseExpiredInterstitial();
            if (instance.interstitialAd == null) {
                instance.preloadInterstitial();
            }
        }
    }

    public Point getAdSize() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        boolean landscape = displayMetrics.widthPixels > displayMetrics.heightPixels;
        if (landscape) {
            return getLandscapeSize();
        }
        return getPortraitSize();
    }

    /**
     * Pixels divided by density and truncated: (644, 426) at density 2 gives (322, 213).
     */
    public Point getAdSizeDp() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Point adSize = getAdSize();
        return new Point((int) (adSize.x / displayMetrics.density), (int) (adSize.y / displayMetrics.density));
    }

    private Point getPortraitSize() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The short screen side less 16 dp on each side sets the width. For example, with a 720 px
        // short side and dip2px giving 64 for 32 dp and 12 for 6 dp, width is 656, height is 428 *
        // 656 / 640 = 438 in integer division, and the result after the margin is (644, 426).
        int width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        width = width - DensityUtil.dip2px(context, 16 * 2);
        int height = BASE_SIZE.y * width / BASE_SIZE.x;
        int margin = DensityUtil.dip2px(context, 6);
        return new Point(width - margin, height - margin);
    }

    private Point getPortraitSizeDp() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Point size = getPortraitSize();
        return new Point((int) (size.x / displayMetrics.density), (int) (size.y / displayMetrics.density));
    }

    private Point getLandscapeSize() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Half the long side after 20 dp on each side, capped at 388 dp. For example, with a 1280
        // px long side and dip2px giving 80 for 40 dp, 776 for 388 dp and 12 for 6 dp, width is
        // 600, height is 428 * 600 / 640 = 401, and the result is (588, 389).
        int width = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        width = (width - DensityUtil.dip2px(context, 20 * 2)) / 2;
        width = Math.min(width, DensityUtil.dip2px(context, 388));
        int height = BASE_SIZE.y * width / BASE_SIZE.x;
        int margin = DensityUtil.dip2px(context, 6);
        return new Point(width - margin, height - margin);
    }

    private Point getLandscapeSizeDp() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Point size = getLandscapeSize();
        return new Point((int) (size.x / displayMetrics.density), (int) (size.y / displayMetrics.density));
    }

    private void releaseExpiredInterstitial() {
        // An ad is dropped only while not loaded, so a loaded ad stays even if isExpired reports
        // true; the fallback slot is dropped only on failure.
        if (interstitialAd != null && !interstitialAd.isLoaded() && (interstitialAd.isFailed() || interstitialAd.isExpired())) {
            interstitialAd = null;
        }
        if (fallbackInterstitialAd != null && !fallbackInterstitialAd.isLoaded() && fallbackInterstitialAd.isFailed()) {
            fallbackInterstitialAd = null;
        }
    }

    private void releaseExpiredVideo() {
        if (videoAd != null && !videoAd.isLoaded() && (videoAd.isFailed() || videoAd.isExpired())) {
            videoAd = null;
        }
        if (fallbackVideoAd != null && !fallbackVideoAd.isLoaded() && (fallbackVideoAd.isFailed() || fallbackVideoAd.isExpired())) {
            fallbackVideoAd = null;
        }
    }

    private void releaseExpiredFeed() {
        // Walks backwards so remove(i) does not shift entries not yet visited.
        for (int i = portraitFeedAds.size() - 1; i >= 0; i--) {
            FeedAd feedAd = portraitFeedAds.get(i);
            if (feedAd != null && !feedAd.isLoaded() && (feedAd.isFailed() || feedAd.isExpired())) {
                portraitFeedAds.remove(i);
            }
        }
        if (landscapeFeedAd != null && !landscapeFeedAd.isLoaded() && (landscapeFeedAd.isFailed() || landscapeFeedAd.isExpired())) {
            landscapeFeedAd = null;
        }
    }

    /**
     * Prefers the preloaded slot, then the fallback; a taken ad leaves its slot empty. Returns
     * null when neither is loaded and matching. A new load starts only when the main slot is
     * empty, so an unmatched but healthy preloaded ad stays put.
     */
    public InterstitialAd getInterstitialAd(AdConfig adConfig) {
        releaseExpiredInterstitial();
        InterstitialAd ad = null;
        if (interstitialAd != null && !interstitialAd.isFailed() && interstitialAd.isLoaded() && interstitialAd.matches(adConfig)) {
            ad = interstitialAd;
            interstitialAd = null;
            Log.d(TAG, "match cache interstitial ad, use it");
        }

        if (ad == null && fallbackInterstitialAd != null && !fallbackInterstitialAd.isFailed() && fallbackInterstitialAd.isLoaded() && fallbackInterstitialAd.matches(adConfig)) {
            ad = fallbackInterstitialAd;
            fallbackInterstitialAd = null;
            Log.d(TAG, "match fallback interstitial ad, use it");
        }
        if (interstitialAd == null) {
            preloadInterstitial();
        }
        return ad;
    }

    public VideoAd getVideoAd(AdConfig adConfig, AppConfig appConfig) {
        releaseExpiredVideo();
        VideoAd ad = null;
        // Only the preloaded slot is used, and only when the app requests portrait orientation,
        // compared without case; appConfig must not be null.
        if (videoAd != null && !videoAd.isFailed() && videoAd.isLoaded() && videoAd.matches(adConfig) && appConfig.getRequestedOrientation().equalsIgnoreCase("portrait")) {
            ad = videoAd;
            videoAd = null;
            Log.d(TAG, "match cache video ad, use it");
        }
        if (videoAd == null) {
            preloadVideo();
        }
        return ad;
    }

    /**
     * Looks in the portrait list newest first, then the landscape slot, then the fallback list,
     * taking the first loaded ad matching config and size, or returning null. Afterwards the
     * portrait list is topped up and the landscape slot refilled when empty.
     */
    public FeedAd getFeedAd(AdConfig adConfig, Point size) {
        releaseExpiredFeed();
        FeedAd ad = null;
        for (int i = portraitFeedAds.size() - 1; i >= 0; i--) {
            FeedAd feedAd = portraitFeedAds.get(i);
            if (!feedAd.isFailed() && feedAd.isLoaded() && feedAd.matches(adConfig) && feedAd.matchesSize(size)) {
                ad = feedAd;
                portraitFeedAds.remove(i);
                Log.d(TAG, "match portrait cache feed ad, use it");
                break;
            }
        }
        if (ad == null && landscapeFeedAd != null && !landscapeFeedAd.isFailed() && landscapeFeedAd.isLoaded() && landscapeFeedAd.matches(adConfig)
                && landscapeFeedAd.matchesSize(size)) {
            ad = landscapeFeedAd;
            landscapeFeedAd = null;
            Log.d(TAG, "match landscape cache feed ad, use it");
        }
        if (ad == null) {
            for (int i = fallbackFeedAds.size() - 1; i >= 0; i--) {
                FeedAd feedAd = fallbackFeedAds.get(i);
                if (!feedAd.isFailed() && feedAd.isLoaded() && feedAd.matches(adConfig) && feedAd.matchesSize(size)) {
                    ad = feedAd;
                    fallbackFeedAds.remove(i);
                    Log.d(TAG, "match fallback cache feed ad, use it");
                    break;
                }
            }
        }
        fillPortraitFeedCache();
        if (landscapeFeedAd == null) {
            fillLandscapeFeedCache();
        }
        return ad;
    }

    private void fillPortraitFeedCache() {
        if (feedConfig == null) return;
        // Ads still loading count toward the size, so repeated calls start no extra loads; with
        // feedCacheSize 3 and one ad taken, one new load starts.
        while (portraitFeedAds.size() < feedCacheSize) {
            final FeedAd feedAd = new FeedAd(context, feedConfig);
            feedAd.load(getPortraitSizeDp());
            portraitFeedAds.add(feedAd);
        }
    }

    private void fillLandscapeFeedCache() {
        if (feedConfig == null) return;
        // Replaces the slot outright; getFeedAd calls this only when the slot is empty.
        landscapeFeedAd = new FeedAd(context, feedConfig);
        landscapeFeedAd.load(getLandscapeSizeDp());
    }

    public boolean isFeedEnabled() {
        return feedConfig != null;
    }

    private void preloadInterstitial() {
        if (interstitialConfig == null) return;
        // Replaces the slot; every caller reaches this only when it is empty.
        interstitialAd = new InterstitialAd(context, interstitialConfig);
        interstitialAd.load();
    }

    private void preloadVideo() {
        if (videoConfig == null) return;
        videoAd = new VideoAd(context, videoConfig);
        videoAd.load(false);
    }
}
