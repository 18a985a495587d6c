// Stand-in for the Yoda web container SDK's bridge command: the device, system and screen.
package com.kwai.yoda.function;

import android.os.Build;
import android.util.DisplayMetrics;

import com.kwai.yoda.util.StatusBarHelper;

import org.json.JSONObject;
import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class GetDeviceInfoFunction extends BridgeFunction {
    public GetDeviceInfoFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        DisplayMetrics metrics = mWebView.getResources().getDisplayMetrics();
        callBack(callbackId, new JSONObject().put("manufacturer", Build.MANUFACTURER).put("model", Build.MODEL)
                .put("systemVersion", Build.VERSION.RELEASE).put("screenWidth", metrics.widthPixels)
                .put("screenHeight", metrics.heightPixels)
                .put("statusBarHeight", StatusBarHelper.getStatusBarHeight(mWebView.getContext())));
    }
}
