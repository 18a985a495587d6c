// Stand-in for the Yoda web container SDK's bridge command: opens another app by scheme.
package com.kwai.yoda.function;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class LaunchAppFunction extends BridgeFunction {
    public LaunchAppFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params(params).getString("scheme")));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mWebView.getContext().startActivity(intent);
            callBackSuccess(callbackId);
        } catch (ActivityNotFoundException e) {
            callBackError(mWebView, callbackId, "no app for the scheme");
        }
    }
}
