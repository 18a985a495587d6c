/*
 * Exposes JsNativeAdBridge to page JavaScript in a WebView, and the three @JavascriptInterface
 * methods forward load, click and exposure calls from the page to the bridge unchanged.
 * onAdmobileJsNativeAdReady has no annotation, so only Java code can call it and the page cannot.
 */
package cn.ixdania.admobgensdk.ad.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.ixdania.admobgensdk.jsbridge.JsNativeAdBridge;

public class AdmobileJsNativeAdInterface extends JsNativeAdBridge {
	public AdmobileJsNativeAdInterface(Activity activity, WebView webView) {
		super(activity, webView);
	}

	@JavascriptInterface
	public void loadAdmobileJsNativeAd(int adlogicType, int adType) {
		super.loadNativeAd(adlogicType, adType);
	}

	@JavascriptInterface
	public void admobileJsNativeAdClick(String url, int dm_error,
			int closecurrent, int responseid, int adcategory) {
		super.onNativeAdClick(url, dm_error, closecurrent, responseid,
				adcategory);
	}

	@JavascriptInterface
	public void admobileJsNativeAdExposure(String url) {
		super.onNativeAdExposure(url);
	}

	public void onAdmobileJsNativeAdReady() {
		super.onNativeAdReady();
	}
}
