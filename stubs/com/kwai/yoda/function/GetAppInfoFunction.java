// Stand-in for the Yoda web container SDK's bridge command: the app id and version.
package com.kwai.yoda.function;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONObject;
import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class GetAppInfoFunction extends BridgeFunction {
    public GetAppInfoFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        Context context = mWebView.getContext();
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        callBack(callbackId, new JSONObject().put("appId", context.getPackageName()).put("appVersion", version));
    }
}
