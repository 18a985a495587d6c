// Stand-in for the Yoda web container SDK's bridge command: whether an app (package name under "android") is installed.
package com.kwai.yoda.function;

import android.content.pm.PackageManager;

import org.json.JSONObject;
import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class CheckAppInstalledFunction extends BridgeFunction {
    public CheckAppInstalledFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        boolean installed;
        try {
            mWebView.getContext().getPackageManager().getPackageInfo(params(params).optString("android"), 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        callBack(callbackId, new JSONObject().put("installed", installed));
    }
}
