/*
 * Hosts a full-screen rewarded video ad for a calling activity. startRewardAdTask stores the
 * caller's listener in a static map keyed by ad id, then launches this activity with the ad's
 * source, placement code and app credentials as extras. onCreate reads these extras, and
 * dispatchAd picks one of three SDK paths by the suffix of source. Each path either shows an ad
 * already held in RewardAdCache or loads a fresh one, and sends SDK callbacks to the notify
 * methods, which forward them to the listener and drive RewardTipManager for a task item. finish
 * sets RESULT_OK with flags for completion, click and report.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fenneLin.adMgr.AdInfo;
import com.fenneLin.adMgr.MTaskItem;
import com.fenneLin.adMgr.NativeAdUtilImpl;
import com.fenneLin.adMgr.RewardAdCache;
import com.fenneLin.app.AppConfig;
import com.fenneLin.utils.CoinTaskApi;
import com.fenneLin.utils.StringUtils2;
import com.fenneLin.views.NativeAdUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.ymad.sdk.R;

import java.util.HashMap;
import java.util.Map;

public final class RewardAdProxyActivity extends Activity {
	/**
	 * Wall-clock time at onCreate; onKeyDown ignores keys for the first 5000 ms after it.
	 */
	private long startTime = 0;
	/**
	 * Task tied to this ad. It is null when none was passed, when the task is already complete, or
	 * when the coin-award check fails, and null skips every RewardTipManager call.
	 */
	private MTaskItem taskItem;
	private ProgressBar progressBar;
	private TTRewardVideoAd ttRewardVideoAd;
	private RewardVideoAD gdtRewardVideoAd;
	private String adId, source, channelCode, appId, appKey;
	/**
	 * Shared by all instances and keyed by ad id, so the launcher can hand a listener object to
	 * the instance it starts. startRewardAdTask puts entries and onDestroy removes them.
	 */
	private static Map<String, NativeAdUtil.MVideoAdListener> listenerMap = new HashMap<String, NativeAdUtil.MVideoAdListener>();
	/**
	 * clicked is set by notifyAdClick and videoComplete by notifyVideoComplete. reported guards
	 * RewardTipManager.report so it runs at most once per instance. finish copies all three into
	 * the result.
	 */
	private boolean clicked = false, videoComplete = false, reported = false;
	/**
	 * Chooses the SDK by the suffix of source; for example, a source ending in "gdtsdk" goes to
	 * showGdtRewardAd. A blank or unknown source, or any Throwable from a show method, ends the
	 * activity without a listener callback.
	 */
	private void dispatchAd()
	{
		try {
			if(StringUtils2.isNotBlank(source)&&source.endsWith("snssdk"))
				showSnsRewardAd();
			else if(StringUtils2.isNotBlank(source)&&source.endsWith("gdtsdk"))
				showGdtRewardAd();
			else if(StringUtils2.isNotBlank(source)&&source.endsWith("sigmobsdk"))
				showSigmobRewardAd();
			else
				finish();
		} catch (Throwable e) {
			e.printStackTrace();
			finish();
		}
	}
	private void showSnsRewardAd()
	{
		// Runs the cache's expiry check for this placement before the lookup below.
		RewardAdCache.getInstance().checkSnsExpireTime(channelCode);
		final RewardAdCache.SnsRewardAd snsObject = (RewardAdCache.SnsRewardAd) RewardAdCache.getInstance().getSnsObjectMap().get(channelCode);
		// One listener instance serves both the cached ad and the freshly loaded ad.
		final TTRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
			@Override
			public void onSkippedVideo()
			{
				System.out.println("ttttttttttttttttt, sns reward skip");
			}
			@Override
			public void onAdVideoBarClick()
			{
				System.out.println("ttttttttttttttttt, sns reward click");
				((NativeAdUtilImpl)(NativeAdUtil.getsInstance())).clickVideo(adId);
				notifyAdClick();
			}
			@Override
			public void onAdShow()
			{
				System.out.println("ttttttttttttttttt, sns reward show");
				notifyAdShow();
			}
			@Override
			public void onAdClose()
			{
				// snsObject is null on the fresh-load path, so the cache is only changed when a
				// cached ad was used, and that entry is removed after its close.
				System.out.println("ttttttttttttttttt, sns reward close");
				notifyAdClose();
				finish();
				if(snsObject!=null)
					RewardAdCache.getInstance().getSnsObjectMap().remove(channelCode);
			}
			@Override
			public void onVideoComplete()
			{
				System.out.println("ttttttttttttttttt, sns reward complete");
				notifyVideoComplete();
			}
			@Override
			public void onVideoError()
			{
				System.out.println("ttttttttttttttttt, sns reward play error");
				notifyVideoError();
				finish();
			}
			@Override
			public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName)
			{
				System.out.println("ttttttttttttttttt, sns reward verify="+rewardVerify+"; count="+rewardAmount+"; award="+rewardName);
				// The reward is granted only when the SDK reports it verified; an unverified
				// callback only logs.
				if(rewardVerify) grantReward();
			}
		};
		// Cached path: reports a successful load to the ad utility, hides the spinner and shows at
		// once. Any exception reports a video error and closes.
		if(snsObject!=null)
		{
			System.out.println("ttttttttttttttttt, sns show cached");
			try{
				((NativeAdUtilImpl)(NativeAdUtil.getsInstance())).load(adId, true);
				progressBar.setVisibility(View.GONE);
				//showRewardVideoAd之前setInteractionListener；
				ttRewardVideoAd = snsObject.getRewardVideoAD();
				ttRewardVideoAd.setRewardAdInteractionListener(rewardAdInteractionListener);
				ttRewardVideoAd.setShowDownLoadBar(true);
				ttRewardVideoAd.showRewardVideoAd(RewardAdProxyActivity.this);
			}catch(Exception e)
			{
				notifyVideoError();
				finish();
			}
			return;
		}
		// Initialises the SDK only while RewardAdCache.snsInitialized is false, then sets it so
		// later instances skip this.
		if(!RewardAdCache.snsInitialized) {
			System.out.println("ttttttttttttttttttttt, sns init");
			TTAdSdk.init(AppConfig.getApplicationContext(),
					new TTAdConfig.Builder()
							.appId(appId)
							.useTextureView(true) //使用TextureView控件播放视频
							.appName(AppConfig.appName)
							.allowShowNotify(true) //是否允许sdk展示通知栏提示
							.allowShowPageWhenScreenLock(true) //是否允许sdk在锁屏页展示广告
							.debug(true)
							.titleBarTheme(0)
							.directDownloadNetworkType(4)
							.supportMultiProcess(false)
							.build());
			RewardAdCache.snsInitialized = true;
		}
		// Fresh-load path: builds a request for this placement code, then shows the ad only after
		// its video is cached.
		TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(getApplicationContext());
//	    创建激励视频广告请求参数AdSlot
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(channelCode)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(1080, 1920)
				.setRewardName("金币")  //奖励的名称
				.setRewardAmount(3)  //奖励的数量
				.setUserID("")//用户id
				.setOrientation(1)//期望视频的播放方向
				.build();
//	    调用广告请求接口
		mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
			@Override
			public void onError(int code, String message)
			{
				// A load failure is reported to the ad utility as unsuccessful, then to the
				// listener, and the activity closes.
				System.out.println("ttttttttttttttttt, sns reward load error = "+message);
				((NativeAdUtilImpl)(NativeAdUtil.getsInstance())).load(adId, false);
				notifyVideoError();
				finish();
			}
			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ad)
			{
				System.out.println("ttttttttttttttttt, sns reward loaded");
				// Keeps the ad for onRewardVideoCached; showing waits for that later callback.
				ttRewardVideoAd = ad;
				((NativeAdUtilImpl)(NativeAdUtil.getsInstance())).load(adId, true);
			}
			@Override
			public void onRewardVideoCached()
			{
				System.out.println("ttttttttttttttttt, sns reward cached");
				// Shows from this callback rather than from onRewardVideoAdLoad, so the spinner
				// stays visible until the video is cached.
				ttRewardVideoAd.setRewardAdInteractionListener(rewardAdInteractionListener);
				ttRewardVideoAd.setShowDownLoadBar(true);
				ttRewardVideoAd.showRewardVideoAd(RewardAdProxyActivity.this);
				progressBar.setVisibility(View.GONE);
			}
		});
	}
	private void showGdtRewardAd()
	{
		RewardVideoADListener gdtRewardVideoListener = new RewardVideoADListener() {
			@Override
			public void onReward() {
				System.out.println("ttttttttttttttttt, gdt reward reward");
				// Here the reward comes from onReward, separate from onVideoComplete.
				grantReward();
			}

			@Override
			public void onVideoCached() {
				System.out.println("ttttttttttttttttt, gdt reward cached");
				// Shows the freshly loaded ad held in gdtRewardVideoAd once its video is cached.
				gdtRewardVideoAd.showAD();
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onError(AdError error) {
				System.out.println("ttttttttttttttttt, gdt reward err = "+error.getErrorMsg());
				((NativeAdUtilImpl)(NativeAdUtil.getsInstance())).load(adId, false);
				notifyVideoError();
				finish();
			}

			@Override
			public void onVideoComplete() {
				System.out.println("ttttttttttttttttt, gdt reward complete");
				notifyVideoComplete();
			}

			@Override
			public void onADShow() {
				// Show is not forwarded from here; onADExpose calls notifyAdShow instead.
				System.out.println("ttttttttttttttttt, gdt reward show");
			}

			@Override
			public void onADLoad() {
				System.out.println("ttttttttttttttttt, gdt reward loaded");
				((NativeAdUtilImpl)(NativeAdUtil.getsInstance())).load(adId, true);
			}

			@Override
			public void onADExpose() {
				System.out.println("ttttttttttttttttt, gdt reward expose");
				notifyAdShow();
			}

			@Override
			public void onADClose() {
				// Unlike the TT path, close leaves the cache alone; a cached GDT entry is only
				// removed by the expiry check below.
				System.out.println("ttttttttttttttttt, gdt reward close");
				notifyAdClose();
				finish();
			}

			@Override
			public void onADClick() {
				System.out.println("ttttttttttttttttt, gdt reward click");
				((NativeAdUtilImpl)(NativeAdUtil.getsInstance())).clickVideo(adId);
				notifyAdClick();
			}
		};
		RewardAdCache.GdtRewardAd gdtObject = (RewardAdCache.GdtRewardAd) RewardAdCache.getInstance().getGdtObjectMap().get(channelCode);
		if(gdtObject!=null)
		{
			// A cached ad that is past its expiry timestamp, or within 1000 ms of it, is dropped
			// and a fresh ad is loaded. For example, with expiry 50000 and now 49200, 49200 >=
			// 49000, so it reloads.
			long currentTs = SystemClock.elapsedRealtime();
			//clear long time no show ad;
			if (currentTs >= gdtObject.getRewardVideoAD().getExpireTimestamp() - 1000) {
				System.out.println("ttttttttttttttttt, gdt clear cached and reset loadad");
				RewardAdCache.getInstance().getGdtObjectMap().remove(channelCode);
				gdtRewardVideoAd = new RewardVideoAD(this, appId, channelCode, gdtRewardVideoListener);
				gdtRewardVideoAd.loadAD();
				return;
			}
			System.out.println("ttttttttttttttttt, gdt show cached");
			try{
				progressBar.setVisibility(View.GONE);
				((NativeAdUtilImpl)(NativeAdUtil.getsInstance())).load(adId, true);
				//调用showAD之前需要setRewardVideoADListener
				gdtObject.setRewardVideoADListener(gdtRewardVideoListener);
				gdtObject.getRewardVideoAD().showAD();
			}catch(Exception e)
			{
				notifyVideoError();
				finish();
			}
			return;
		}
		// No cached ad: load a fresh one, which onVideoCached then shows.
		gdtRewardVideoAd = new RewardVideoAD(this, appId, channelCode, gdtRewardVideoListener);
		gdtRewardVideoAd.loadAD();
	}
	/**
	 * Starts the Wind SDK with this ad's credentials on every call, then uses its shared
	 * rewarded-video singleton.
	 */
	private void showSigmobRewardAd()
	{
		String appId = this.appId; //由Sigmob平台生成的appId参数；
		String appKey = this.appKey; //由Sigmob平台生成的appKey参数；

		WindAds.sharedAds().startWithOptions(this,
				new WindAdOptions(appId, appKey));
		String placementId= channelCode;//广告位ID

		final WindRewardedVideoAd windAd = WindRewardedVideoAd.sharedInstance();
		final WindAdRequest request  = new WindAdRequest(placementId,null,null);
		// The listener is set on the shared singleton, so it replaces any earlier one; onDestroy
		// sets it back to null.
		windAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
			@Override
			public void onVideoAdLoadSuccess(String placementId)
			{
				//仅在仍显示加载进度时播放
				if(progressBar.getVisibility()==View.VISIBLE) {
					System.out.println("ttttttttttttttttt, onVideoAdLoadSuccess=" + placementId);
					// Hiding the spinner first turns any repeat load-success callback into a
					// no-op, because the visibility check then fails.
					progressBar.setVisibility(View.GONE);
					((NativeAdUtilImpl)(NativeAdUtil.getsInstance())).load(adId, true);
					try {
						windAd.show(RewardAdProxyActivity.this, request);
					}catch (IllegalArgumentException e)
					{
						notifyVideoError();
						finish();
					}
				}
			}
			@Override
			public void onVideoAdPlayStart(String placementId) {
				//广告资源开始播放时回调
				System.out.println("ttttttttttttttttt, onVideoAdPlayStart="+placementId);
				notifyAdShow();
			}
			@Override
			public void onVideoAdPlayEnd(String placementId) {
				//广告播放结束时回调
				System.out.println("ttttttttttttttttt, onVideoAdPlayEnd="+placementId);
				// Play end counts as both completion and reward; on this path the reward is
				// granted without a verify step.
				notifyVideoComplete();
				grantReward();
			}
			@Override
			public void onVideoAdLoadError(WindAdError error,String placementId) {
				//广告请求失败时回调																											   // 由error参数，可返回错误码、错误消息
				System.out.println("ttttttttttttttttt, onVideoAdLoadError="+placementId+"; err="+error.toString());
				((NativeAdUtilImpl)(NativeAdUtil.getsInstance())).load(adId, false);
				notifyVideoError();
				finish();
			}
			@Override
			public void onVideoAdPlayError(WindAdError error,String placementId) {
				//广告播放失败时回调																											 // 由error参数，可返回错误码、错误消息
				System.out.println("ttttttttttttttttt, onVideoAdPlayError="+placementId+"; err="+error.toString());
				notifyVideoError();
				finish();
			}
			@Override
			public void onVideoAdClicked(String placementId) {
				//广告被点击时回调
				System.out.println("ttttttttttttttttt, onVideoAdClicked="+placementId);
				((NativeAdUtilImpl)(NativeAdUtil.getsInstance())).clickVideo(adId);
				notifyAdClick();
			}
			@Override
			public void onVideoAdClosed(WindRewardInfo rewardInfo,String placementId) {
				//广告被关闭时调																							  //由rewardInfo参数中，可以获取是否下载完成， 是否点击过广告等信息
				System.out.println("ttttttttttttttttt, onVideoAdClosed="+placementId + "; reward="+rewardInfo.isComplete());
				notifyAdClose();
				finish();
			}
			@Override
			public void onVideoAdPreLoadSuccess(String placementId) {
				System.out.println("ttttttttttttttttt, onVideoAdPreLoadSuccess="+placementId);
				//广告预加载成功时回调
			}
			@Override
			public void onVideoAdPreLoadFail(String placementId) {
				System.out.println("ttttttttttttttttt, onVideoAdPreLoadFail="+placementId);

				((NativeAdUtilImpl)(NativeAdUtil.getsInstance())).load(adId, false);
				notifyVideoError();
				finish();
				//广告预加载失败时回调
			}
		});
		// Plays at once if the singleton already has a ready ad for this placement; otherwise it
		// requests one and waits for onVideoAdLoadSuccess.
		if(windAd.isReady(placementId)) {
			System.out.println("ttttttttttttttttt, has loaded, play now!!!");
			try{
				progressBar.setVisibility(View.GONE);
				((NativeAdUtilImpl)(NativeAdUtil.getsInstance())).load(adId, true);
				windAd.show(this, request); //播放
			}catch (Exception e)
			{
				e.printStackTrace();
				notifyVideoError();
				finish();
			}
		}else
			windAd.loadAd(request);
	}
	/**
	 * Records the view with the ad utility, then tells the listener.
	 */
	private void grantReward()
	{
		((NativeAdUtilImpl)(NativeAdUtil.getsInstance())).showVideo(adId);
		notifyReward();
	}
	/**
	 * Each notify method looks up the listener by adId and swallows any Exception it throws, so
	 * listener errors do not reach the SDK callback.
	 */
	private void notifyAdShow() {
		try{
			NativeAdUtil.MVideoAdListener listener = listenerMap.get(adId);
			if(listener!=null) listener.onAdShow(adId);
		} catch (Exception ignored) {}
	}
	/**
	 * A click after the video completed hides the tip with true and reports the task once. A click
	 * before completion only sets clicked, which notifyVideoComplete later reads to report instead
	 * of showing the tip.
	 */
	private void notifyAdClick() {
		if(taskItem!=null&& Build.VERSION.SDK_INT>=14&&videoComplete) {
			try
			{
				RewardTipManager.getInstance().hide(true);
				if(!reported)
				{
					reported = true;
					RewardTipManager.getInstance().report(taskItem);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		try{
			// clicked is set before the listener call, so it holds even if the listener throws.
			clicked = true;
			NativeAdUtil.MVideoAdListener listener = listenerMap.get(adId);
			if(listener!=null) listener.onAdClick(adId);
		} catch (Exception ignored) {}
	}
	private void notifyAdClose() {
		// On close the tip is hidden with false, behind the same SDK_INT check that gates showing
		// it.
		if(taskItem!=null&& Build.VERSION.SDK_INT>=14)
		{
			try
			{
				RewardTipManager.getInstance().hide(false);
			}catch(Exception ignored){}
		}
		try{
			NativeAdUtil.MVideoAdListener listener = listenerMap.get(adId);
			if(listener!=null) listener.onAdClose(adId);
		} catch (Exception ignored) {}
	}
	/**
	 * With a task and no earlier click, shows the tip. Below SDK 14 it shows a long toast instead:
	 * the task's name and description when its id is negative, otherwise a fixed prompt. After a
	 * click it reports the task once instead.
	 */
	private void notifyVideoComplete() {
		if(taskItem!=null)
		{
			try
			{
				if(!clicked)
				{
					if(Build.VERSION.SDK_INT>=14)
						RewardTipManager.getInstance().show(taskItem);
					else
					{
						Toast toast = null;
						if(taskItem.getId()<0)
							toast = Toast.makeText(AppConfig.getApplicationContext(), taskItem.getName()+"/"+taskItem.getDescription(), Toast.LENGTH_LONG);
						else
							toast = Toast.makeText(AppConfig.getApplicationContext(), "继续下载领取全部奖励/关闭领取一半奖励", Toast.LENGTH_LONG);
						toast.show();
					}
				}
				else if(!reported)
				{
					reported = true;
					RewardTipManager.getInstance().report(taskItem);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		try{
			// videoComplete is set even without a task, so later clicks and finish see the
			// completion.
			videoComplete = true;
			NativeAdUtil.MVideoAdListener listener = listenerMap.get(adId);
			if(listener!=null) listener.onVideoComplete(adId);
		} catch (Exception ignored) {}
	}
	private void notifyVideoError() {
		try{
			NativeAdUtil.MVideoAdListener listener = listenerMap.get(adId);
			if(listener!=null) listener.onVideoError(adId);
		} catch (Exception ignored) {}
	}
	private void notifyReward() {
		try{
			NativeAdUtil.MVideoAdListener listener = listenerMap.get(adId);
			if(listener!=null)
				listener.onReward(adId);
		} catch (Exception ignored) {}
	}
	/**
	 * Registers the listener before launching, so the entry is in the map when onCreate runs. A
	 * null listener leaves any earlier entry for the same id in place.
	 * overridePendingTransition(0, 0) turns off the transition animation.
	 */
	public static void startRewardAdTask(final Activity activity, AdInfo adInfo, MTaskItem taskItem, NativeAdUtil.MVideoAdListener adListener)
	{
		Intent intent = new Intent(activity, RewardAdProxyActivity.class);
		intent.putExtra("adchannalcode", adInfo.getDspChannelCode());
		intent.putExtra("source", adInfo.getSource());
		intent.putExtra("appid", adInfo.getAppId());
		intent.putExtra("appkey", adInfo.getAppKey());
		intent.putExtra("adid", adInfo.getId());

		// Passed as a Parcelable; onCreate reads it back with getParcelableExtra.
		intent.putExtra("taskItem", taskItem);

		if(adListener!=null)
			listenerMap.put(adInfo.getId(), adListener);
		
		activity.startActivityForResult(intent, 20000);
		activity.overridePendingTransition(0, 0);
	}
	/**
	 * Overridden so that every exit, including SDK callbacks and onCreate, returns RESULT_OK.
	 * Completed runs carry click, report and taskMode; other runs carry adId and source instead.
	 */
	@Override
	public final void finish() {
		Intent zeroDataIntent = new Intent();
		zeroDataIntent.putExtra("complete", videoComplete);
		if(videoComplete)
		{
			zeroDataIntent.putExtra("click", clicked);
			zeroDataIntent.putExtra("report", reported);
			zeroDataIntent.putExtra("taskMode", taskItem!=null);
		} else{
			zeroDataIntent.putExtra("adId", adId);
			zeroDataIntent.putExtra("source", source);
		}
		setResult(RESULT_OK, zeroDataIntent);

		super.finish();
	}
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_reward_layout);

		progressBar = (ProgressBar) findViewById(R.id.ym_reward_progress);
		
		// A restored instance closes at once instead of replaying the ad, before any extras are
		// read.
		if(savedInstanceState!=null)
		{
			finish();
			return;
		}
		// Default result; finish replaces it with RESULT_OK on any later exit.
		setResult(RESULT_CANCELED);
		taskItem = getIntent().getParcelableExtra("taskItem");
		source = getIntent().getStringExtra("source");
		adId = getIntent().getStringExtra("adid");
		channelCode = getIntent().getStringExtra("adchannalcode");
		appId = getIntent().getStringExtra("appid");
		appKey = getIntent().getStringExtra("appkey");

		startTime = System.currentTimeMillis();
		// A completed task is dropped. A task with a negative id first asks CoinTaskApi whether a
		// video award is available and dispatches from that callback; otherwise dispatch happens
		// directly below.
		if(taskItem!=null) {
			if(taskItem.getComplete() == 1)
				taskItem = null;
			else if (taskItem.getId() < 0)
			{
                try {
					CoinTaskApi.GetVideoCanAward(new CoinTaskApi.DataCallback() {
						@Override
						public boolean OnNewDataArrived(int what, int errCode, Object objHasData, Object... objs) {
                            try {
                                // The ad is dispatched before the response is checked. On success
                                // the task takes its name, description and coin count from objs;
                                // an error code, false data or a failed cast clears the task.
                                dispatchAd();
                                if(errCode == 0&&(Boolean)objHasData)
                                {
                                    taskItem.setName((String) objs[0]);
                                    taskItem.setDescription((String) objs[1]);
                                    taskItem.setCoinRewardCount((Integer) objs[2]);
                                    return true;
                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            taskItem = null;
                            return true;
						}
					});
                } catch (Exception e) {
					e.printStackTrace();
                }
                // Returns so that on this path dispatchAd runs only from the callback.
                return;
            }
        }
        dispatchAd();
    }
    @Override
    protected final void onDestroy()
    {
    	super.onDestroy();
        // Drops this ad's listener and clears the Wind singleton's listener, which points at this
        // activity's callbacks.
        listenerMap.remove(adId);

		WindRewardedVideoAd windAd = WindRewardedVideoAd.sharedInstance();
		windAd.setWindRewardedVideoAdListener(null);
	}
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Keys are swallowed for 5000 ms after onCreate; for example, a press at 3 s is ignored
		// and one at 6 s goes through.
		if(System.currentTimeMillis()-startTime<5000)
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
