/*
 * Gives a host app a callback-style API over four ad modules: rewarded video, extended, feed and
 * interstitial. Each public ad method creates its module the first time it is needed and stores
 * the caller's listener in one shared field. It takes an ad id from a counter that counts down,
 * then sends named events (create, load, show, destroy) through invoke. invoke passes each event
 * to the first module whose canUseApi accepts it. Results come back through the EventCallback
 * passed with each event, or later through notifyServiceSubscribeHandler, where
 * interceptServiceEvent turns close, error and load events into listener calls. Because only one
 * listener is kept, a new call replaces the listener of any earlier call that is still pending.
 */
package com.vallavan.lib.leto.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.vallavan.lib.leto.LetoScene;
import com.vallavan.lib.leto.api.ad.InterstitialAdModule;
import com.vallavan.lib.leto.api.ad.VideoAdModule;
import com.vallavan.lib.leto.api.adext.ExtendedAd;
import com.vallavan.lib.leto.api.adext.ExtendedAdModule;
import com.vallavan.lib.leto.api.adext.FeedAd;
import com.vallavan.lib.leto.api.adext.FeedAdModule;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.interfaces.IApiManager;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.interfaces.IPageManager;
import com.vallavan.lib.leto.interfaces.OnActivityResultListener;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.statistic.ReportTaskManager;
import com.pelnefen.game.base.util.BaseAppUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ApiContainer implements IApiManager,ILetoContainer {
	private Context _ctx;
	private ViewGroup _adContainer;
	private VideoAdModule _videoModule;
	private FeedAdModule _feedAdModule;
	private ExtendedAdModule _extAdModule;
	private InterstitialAdModule _interstitialAdModule;

	private AppConfig _appConfig;
	/**
	 * The single listener shared by every ad call; each public ad method overwrites it, and only
	 * the rewarded-video close and error paths reset it to null.
	 */
	private IApiResultListener _listener;
	/**
	 * Ad ids are taken by post-decrement starting at Integer.MAX_VALUE, so the first call gets
	 * 2147483647, the next 2147483646, and so on.
	 */
	private int _nextAdId = Integer.MAX_VALUE;
	/**
	 * Copied into the video module on every showVideo call, so a value set before the module
	 * exists still takes effect.
	 */
	private boolean _skipIntegralDownload = true;
	/**
	 * Pushed into the video module only inside showVideo, so setVideoScene affects the next
	 * showVideo and not a video already requested.
	 */
	private int _videoScene = 0;
	
	/**
	 * Static registry of every constructed instance; only key presence is used, and an instance
	 * stays reachable from here until destroy removes it.
	 */
	private static Map<ApiContainer,Boolean> _allInsts = new HashMap<>();

	@Keep
	public interface IApiResultListener {
		void onApiSuccess(ApiName name, Object result);

		void onApiFailed(ApiName name, boolean isCancel);
	}

	/**
	 * Tags which call a listener result belongs to; getValue returns the fixed integer given to
	 * each constant.
	 */
	public enum ApiName {
		SHOW_VIDEO(0),
		CREATE_EXTENDED_AD(1),
		LOAD_EXTENDED_AD(2),
		SHOW_EXTENDED_AD(3),
		DESTROY_EXTENDED_AD(4),
		LOAD_FEED_AD(5),
		DESTROY_FEED_AD(6),
		PRESENT_INTERSTITIAL_AD(7)
		;

		final int nativeInt;
		ApiName(int nativeInt) { this.nativeInt = nativeInt; }
		public int getValue() { return nativeInt; }
	}

	/**
	 * Builds a default AppConfig and has no ad container; getAdContainer returns null until
	 * setAdContainer is called.
	 */
	public ApiContainer(Context ctx) {
		this(ctx,null,null);
	}

	public ApiContainer(Context ctx, AppConfig appConfig, ViewGroup adContainer) {
		_ctx = ctx;
		_adContainer = adContainer;
		if (appConfig != null) {
			_appConfig = appConfig;
		} else {
			// Without a supplied config, a default one is built from the channel id and logged-in
			// user id, with the current time in milliseconds as the client key.
			_appConfig = new AppConfig(BaseAppUtil.getChannelID(_ctx), LoginManager.getUserId(_ctx));
			_appConfig.setClientKey(String.valueOf(System.currentTimeMillis()));
			_appConfig.setScene(LetoScene.DEFAULT.ordinal());
			_appConfig.setPackageType(0);
			_appConfig.setMgcVersion("1.0.0");
			_appConfig.setClassify(7);
			_appConfig.setAdEnabled(true);
		}
		// Registration makes this instance reachable from handleActivityResult.
		_allInsts.put(this, true);
	}
	
	/**
	 * Fans one activity result out to every live instance; getApiManager returns the instance
	 * itself, so this reaches each instance's onActivityResult.
	 */
	public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
		for(ApiContainer c : _allInsts.keySet()) {
			c.getApiManager().onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void destroy() {
		// Leaving the registry stops handleActivityResult from reaching this instance; the later
		// assignments drop the module, context, config and container references.
		_allInsts.remove(this);
		_videoModule = null;
		_feedAdModule = null;
		_extAdModule = null;
		_ctx = null;
		_appConfig = null;
		_adContainer = null;
		_listener = null;
	}

	public void setAdContainer(ViewGroup adContainer) {
		_adContainer = adContainer;
	}

	/**
	 * 获取扩展广告实例
	 * @param adId 扩展广告id
	 */
	public ExtendedAd getExtendedAd(int adId) {
		// Returns null until some extended-ad call has created the module.
		if (_extAdModule != null)
			return _extAdModule.getAd(adId);
		return null;
	}

	/**
	 * 获取feed广告实例
	 * @param adId feed广告id
	 */
	public FeedAd getFeedAd(int adId) {
		if (_feedAdModule != null) {
			return _feedAdModule.getAd(adId);
		}
		return null;
	}

	/**
	 * 展示激励视频广告
	 */
	public void showVideo(final IApiResultListener listener) {
		// The module is created before the events are sent, because invoke only routes to modules
		// that are not null.
		if (_videoModule == null) {
			_videoModule = new VideoAdModule(this);
		}
		_videoModule.setSkipIntegralDownload(_skipIntegralDownload);
		_videoModule.setVideoScene(_videoScene);
		_listener = listener;
		// One id is shared by the create, load and show events so they all address the same ad.
		int adId = _nextAdId--;
		String event = "RewardedVideoAd_create";
		// Create, load and show are sent back to back with empty result handlers; success or
		// failure reaches the listener later, when interceptServiceEvent sees
		// onAppRewardedVideoAdClose or onAppRewardedVideoAdError.
		invoke(event, String.format("{\"adId\": %d}", adId), new EventCallback(event, "") {
			@Override
			public void onResult(String data) {
			}
		});
		event = "RewardedVideoAd_load";
		invoke(event, String.format("{\"adId\": %d}", adId), new EventCallback(event, "") {
			@Override
			public void onResult(String data) {
			}
		});
		event = "RewardedVideoAd_show";
		invoke(event, String.format("{\"adId\": %d}", adId), new EventCallback(event, "") {
			@Override
			public void onResult(String data) {
			}
		});
	}

	/**
	 * 创建扩展广告
	 * @param listener 创建广告的接口回调
	 * @param config ExtendedAd.create()对应的参数
	 */
	public void createExtendedAd(final IApiResultListener listener, @Nullable JSONObject config) {
		if (_extAdModule == null) {
			_extAdModule = new ExtendedAdModule(this);
		}
		_listener = listener;
		String event = "ExtendedAd_create";
		// A null config becomes an empty object; a supplied config is changed in place, because
		// adId is added to the caller's own object.
		if (config == null) {
			config = new JSONObject();
		}
		try {
			// A caller-chosen adId is kept as is; otherwise the next counter value is taken.
			if (!config.has("adId")) {
				config.put("adId", _nextAdId--);
			}
		} catch (JSONException e) {
		}
		invoke(event, config.toString(), new EventCallback(event, "") {
			@Override
			public void onResult(String data) {
				// The created id is read from the result data; optInt gives 0 if adId is absent,
				// and unparsable data is logged without calling the listener.
				if (_listener != null) {
					try {
						JSONObject jsonData = new JSONObject(data);
						int adId = jsonData.optInt("adId");
						_listener.onApiSuccess(ApiName.CREATE_EXTENDED_AD, adId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}


	/**
	 * 加载扩展广告
	 * @param listener 加载广告的接口回调
	 * @param adId 扩展广告ID
	 */
	public void loadExtendedAd(final IApiResultListener listener, int adId) {
		if (_extAdModule == null) {
			_extAdModule = new ExtendedAdModule(this);
		}
		_listener = listener;
		String event = "ExtendedAd_load";
		// The load outcome is not reported here; interceptServiceEvent reports it on
		// onAppExtendedAdLoad or onAppExtendedAdError.
		invoke(event, String.format("{\"adId\": %d}", adId), new EventCallback(event, "") {
			@Override
			public void onResult(String data) {
			}
		});
	}

	/**
	 * 显示扩展广告
	 * @param listener 显示广告的接口回调
	 * @param config 对应 ExtendedAd.show() 的config
	 */
	public void showExtendedAd(final IApiResultListener listener, @NonNull JSONObject config) {
		if (_extAdModule == null) {
			_extAdModule = new ExtendedAdModule(this);
		}
		_listener = listener;
		String event = "ExtendedAd_show";
		// The id is read before the call so the success callback can report it; a config without
		// adId reports 1.
		final int adId = config.optInt("adId", 1);
		invoke(event, config.toString(), new EventCallback(event, "") {
			@Override
			public void onResult(String data) {
				if (_listener != null) _listener.onApiSuccess(ApiName.SHOW_EXTENDED_AD, adId);
			}
		});
	}

	/**
	 * 销毁扩展广告
	 * @param listener 销毁广告的接口回调
	 * @param adId 广告id
	 */
	public void destroyExtendedAd(final IApiResultListener listener, int adId) {
		if (_extAdModule == null) {
			_extAdModule = new ExtendedAdModule(this);
		}
		_listener = listener;
		String event = "ExtendedAd_destroy";
		invoke(event, String.format("{\"adId\": %d}", adId), new EventCallback(event, "") {
			@Override
			public void onResult(String data) {
				// Success carries a null result, because only the fact of destruction is reported.
				if (_listener != null) _listener.onApiSuccess(ApiName.DESTROY_EXTENDED_AD, null);
			}
		});
	}

	/**
	 * 创建图文广告（最大高度不设置）
	 * @param listener 加载广告的接口回调
	 */
	public void loadFeedAd(final IApiResultListener listener) {
		// Delegates with maxHeight 0, which is written into the style object as is.
		loadFeedAd(listener, 0);
	}

	/**
	 * 创建图文广告（最大高度限制）
	 * @param listener 加载广告的接口回调
	 * @param maxHeight 最大高度
	 */
	public void loadFeedAd(final IApiResultListener listener, int maxHeight) {
		if (_feedAdModule == null) {
			_feedAdModule = new FeedAdModule(this);
		}
		_listener = listener;
		int adId = _nextAdId--;
		String event = "FeedAd_create";
		// For example, adId 2147483646 and maxHeight 300 give {"adId": 2147483646, "style":
		// {"maxHeight": 300}}; the load outcome arrives as onAppFeedAdLoad or onAppFeedAdError.
		invoke(event, String.format("{\"adId\": %d, \"style\": {\"maxHeight\": %d}}", adId, maxHeight), new EventCallback(event, "") {
			@Override
			public void onResult(String data) {
			}
		});
		event = "FeedAd_load";
		invoke(event, String.format("{\"adId\": %d}", adId), new EventCallback(event, "") {
			@Override
			public void onResult(String data) {
			}
		});
	}

	/**
	 * 销毁图文广告
	 * @param listener 销毁广告的接口回调
	 * @param adId 广告id
	 */
	public void destroyFeedAd(final IApiResultListener listener, int adId) {
		if (_feedAdModule == null) {
			_feedAdModule = new FeedAdModule(this);
		}
		_listener = listener;
		String event = "FeedAd_destroy";
		invoke(event, String.format("{\"adId\": %d}", adId), new EventCallback(event, "") {
			@Override
			public void onResult(String data) {
				// Like destroyExtendedAd, success carries a null result.
				if (_listener != null) _listener.onApiSuccess(ApiName.DESTROY_FEED_AD, null);
			}
		});
	}

	/**
	 * 展示插屏广告（不在对话框中展示）
	 * @param listener 广告展示的接口回调
	 */
	public void presentInterstitialAd(final IApiResultListener listener) {
		// Delegates with showInDialog false.
		presentInterstitialAd(listener, false);
  	}

	/**
	 * 展示插屏广告
	 * @param listener 广告展示的接口回调
	 * @param showInDialog 是否在对话框中展示
	 */
  	public void presentInterstitialAd(final IApiResultListener listener, boolean showInDialog) {
		if (_interstitialAdModule == null) {
			_interstitialAdModule = new InterstitialAdModule(this);
		}
		_listener = listener;
		int adId = _nextAdId--;
		String event = "InterstitialAd_create";
		// The boolean is written as an unquoted JSON literal, for example {"adId": 2147483645,
		// "showInDialog": true}.
		invoke(event, String.format("{\"adId\": %d, \"showInDialog\": %s}", adId, showInDialog ? "true" : "false"), new EventCallback(event, "") {
			@Override
			public void onResult(String data) {
			}
		});
		event = "InterstitialAd_load";
		invoke(event, String.format("{\"adId\": %d}", adId), new EventCallback(event, "") {
			@Override
			public void onResult(String data) {
			}
		});
		// The outcome reaches the listener through interceptServiceEvent on
		// onAppInterstitialAdClose or onAppInterstitialAdError.
		event = "InterstitialAd_show";
		invoke(event, String.format("{\"adId\": %d}", adId), new EventCallback(event, "") {
			@Override
			public void onResult(String data) {
			}
		});
  	}

	@Override
	public Context getLetoContext() {
		return _ctx;
	}

	@Override
	public Rect getMenuButtonBoundingClientRect() {
		// Reports an all-zero rectangle.
		return new Rect(0,0,0,0);
	}

	/**
	 * 容器对象，如果传了null，则不支持自定义广告位
	 */
	@Override
	public ViewGroup getAdContainer() {
		return _adContainer;
	}

	@Override
	public void notifyPageSubscribeHandler(String event, String data, int[] viewIds) {

	}

	@Override
	public void notifyServiceSubscribeHandler(String event, String data, int pageId) {
		notifyServiceSubscribeHandler(event, data, pageId, null);
	}

	@Override
	public void notifyServiceSubscribeHandler(String event, String data, int pageId, ValueCallback<String> valueCallback) {
		// Every service event goes through interceptServiceEvent; its boolean result is discarded
		// here.
		interceptServiceEvent(event, data, pageId, valueCallback);
	}

	@Override
	public boolean onPageEvent(String event, String data) {
		return false;
	}

	@Override
	public void onServiceReady() {

	}

	@Override
	public void pauseContainer() {

	}

	@Override
	public void reloadContainer(String errDesc) {

	}

	@Override
	public void resumeContainer() {

	}

	@Override
	public void killContainer() {

	}

	@Override
	public void handleCommand(int command) {

	}

	@Override
	public void invoke(String event, String data, IApiCallback callback) {
		// Routing order is video, extended, feed, interstitial, and the first existing module that
		// accepts the event wins; an event no module accepts is dropped and its callback is never
		// called.
		if (_videoModule != null && _videoModule.canUseApi(event)) {
			_videoModule.invoke(event, data, callback);
		} else if (_extAdModule != null && _extAdModule.canUseApi(event)) {
			_extAdModule.invoke(event, data, callback);
		} else if (_feedAdModule != null && _feedAdModule.canUseApi(event)) {
			_feedAdModule.invoke(event, data, callback);
		} else if (_interstitialAdModule != null && _interstitialAdModule.canUseApi(event)) {
			_interstitialAdModule.invoke(event, data, callback);
		}
	}

	@Override
	public void onPageHandleInvoke(String event, String data, IApiCallback callback) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlike invoke, every existing module that implements OnActivityResultListener receives
		// the result, not just the first one.
		if (_videoModule != null && _videoModule instanceof OnActivityResultListener) {
			_videoModule.onActivityResult(requestCode, resultCode, data);
		}
		if (_extAdModule != null && _extAdModule instanceof OnActivityResultListener) {
			((OnActivityResultListener) _extAdModule).onActivityResult(requestCode, resultCode, data);
		}
		if (_feedAdModule != null && _feedAdModule instanceof OnActivityResultListener) {
			((OnActivityResultListener) _feedAdModule).onActivityResult(requestCode, resultCode, data);
		}
		if (_interstitialAdModule != null && _interstitialAdModule instanceof OnActivityResultListener) {
			((OnActivityResultListener) _interstitialAdModule).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public IApiManager getApiManager() {
		// Returning itself lets the static handleActivityResult call this instance's
		// onActivityResult.
		return this;
	}

	@Override
	public IPageManager getPageManager() {
		return null;
	}

	@Override
	public void onPermissionRequested(String[] permissions, ApiRequest request) {

	}

	@Override
	public ReportTaskManager getReportManager() {
		return null;
	}

	@Override
	public String getFrameworkVersion() {
		return null;
	}

	@Override
	public void disableLogEvent(String event) {

	}

	@Override
	public String getRunningGameId() {
		// Reads the id from the config, which destroy sets to null.
		return _appConfig.getAppId();
	}

	@Override
	public AppConfig getAppConfig() {
		return _appConfig;
	}

	/**
	 * Turns service events into listener calls; returns true only for rewarded-video close,
	 * rewarded-video error, and onAppHide with a non-null callback, and returns false for the
	 * other handled events.
	 */
	private boolean interceptServiceEvent(String event, String data, int pageId, ValueCallback<String> valueCallback) {
		boolean result = false;
		// A close with isEnded true sends a destroy for that ad and reports success with its id;
		// any other close is reported as a cancel. The listener is cleared either way, so later
		// events from this video are not reported.
		if ("onAppRewardedVideoAdClose".equals(event)) {
			int adId = 0;
			boolean isEnded = false;
			// Unparsable data leaves isEnded false and adId 0, so it is handled as a cancel.
			try {
				JSONObject jsonData = new JSONObject(data);
				isEnded = jsonData.optBoolean("isEnded");
				adId = jsonData.optInt("adId");
			} catch (Throwable e) {
			}
			if (isEnded) {
				// The destroy event is only sent when a listener is present, so a close arriving
				// with no listener leaves the ad undestroyed.
				if (_listener != null) {
					String event1 = "RewardedVideoAd_destroy";
					invoke(event1, String.format("{\"adId\": %d}", adId), new EventCallback(event1, "") {
						@Override
						public void onResult(String data) {
						}
					});
					_listener.onApiSuccess(ApiName.SHOW_VIDEO, adId);
				}
			} else {
				if (_listener != null) _listener.onApiFailed(ApiName.SHOW_VIDEO, true);
			}
			_listener = null;
			result = true;
		} else if ("onAppRewardedVideoAdError".equals(event)) {
			if (_listener != null) {
				// A video error is reported with isCancel false, and the listener is then cleared.
				_listener.onApiFailed(ApiName.SHOW_VIDEO, false);
				_listener = null;
			}
			result = true;
		} else if ("onAppHide".equals(event)) {
			if (valueCallback != null) {
				// onAppHide is answered with an empty string, and only when the caller supplied a
				// callback.
				valueCallback.onReceiveValue("");
				result = true;
			}
		} else if ("onAppExtendedAdLoad".equals(event)) {
			// The extended, feed and interstitial branches leave the listener in place, so the
			// same listener also gets later events for the same ad type.
			if (_listener != null) {
				int adId = 0;
				try {
					JSONObject jsonData = new JSONObject(data);
					// A missing adId or unparsable data reports id 0.
					adId = jsonData.optInt("adId");
				} catch (Throwable e) {
				}
				_listener.onApiSuccess(ApiName.LOAD_EXTENDED_AD, adId);
			}
		} else if ("onAppExtendedAdError".equals(event)) {
			if (_listener != null) {
				_listener.onApiFailed(ApiName.LOAD_EXTENDED_AD, false);
			}
		} else if ("onAppFeedAdLoad".equals(event)) {
			if (_listener != null) {
				int adId = 0;
				try {
					JSONObject jsonData = new JSONObject(data);
					adId = jsonData.optInt("adId");
				} catch (Throwable e) {
				}
				_listener.onApiSuccess(ApiName.LOAD_FEED_AD, adId);
			}
		} else if ("onAppFeedAdError".equals(event)) {
			if (_listener != null) {
				_listener.onApiFailed(ApiName.LOAD_FEED_AD, false);
			}
		} else if ("onAppInterstitialAdError".equals(event)) {
			if (_listener != null) {
				_listener.onApiFailed(ApiName.PRESENT_INTERSTITIAL_AD, false);
			}
		} else if ("onAppInterstitialAdClose".equals(event)) {
			if (_listener != null) {
				int adId = 0;
				try {
					JSONObject jsonData = new JSONObject(data);
					adId = jsonData.optInt("adId");
				} catch (Throwable e) {
				}
				// As with rewarded video, the interstitial ad is destroyed before success is
				// reported, but the listener is not cleared here.
				String event1 = "InterstitialAd_destroy";
				invoke(event1, String.format("{\"adId\": %d}", adId), new EventCallback(event1, "") {
					@Override
					public void onResult(String data) {
					}
				});
				_listener.onApiSuccess(ApiName.PRESENT_INTERSTITIAL_AD, adId);
			}
		}
		return result;
	}

	/**
	 * 设置是否允许积分下载视频
	 * @param skip 为true表示积分下载也展示
	 */
	public void setSkipIntegralDownload(boolean skip) {
		// The value is stored for later video modules and also pushed into the module if one
		// already exists.
		_skipIntegralDownload = skip;
		if (_videoModule != null)
			_videoModule.setSkipIntegralDownload(skip);
	}

	/**
	 * 是否允许积分下载视频
	 * @return 为true表示仍然允许展示，否则返回false
	 */
	public boolean isSkipIntegralDownload() {
		// Once the module exists, its own value is returned instead of the stored field.
		if (_videoModule != null) {
			return _videoModule.isSkipIntegralDownload();
		}
		return _skipIntegralDownload;
	}

	public void setVideoScene(int videoScene) {
		// Stored only; showVideo copies it into the video module.
		_videoScene = videoScene;
	}

	public int getVideoScene() {
		return _videoScene;
	}
}
