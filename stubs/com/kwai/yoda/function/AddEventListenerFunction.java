// Stand-in for the Yoda web container SDK's bridge command: the page listens to an event type.
package com.kwai.yoda.function;

import com.kwai.yoda.event.WebEventDispatcher;
import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class AddEventListenerFunction extends BridgeFunction {
    public AddEventListenerFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        WebEventDispatcher.get().addListener(mWebView, params(params).getString("type"));
        callBackSuccess(callbackId);
    }
}
