// Stand-in for the Yoda web container SDK's bridge command: sends an event to the listeners of the page.
package com.kwai.yoda.function;

import com.kwai.yoda.event.WebEventDispatcher;

import org.json.JSONObject;
import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class DispatchEventFunction extends BridgeFunction {
    public DispatchEventFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        JSONObject json = params(params);
        WebEventDispatcher.get().dispatchEvent(mWebView, json.getString("type"), json.optString("data", "{}"));
        callBackSuccess(callbackId);
    }
}
