// Stand-in for the Yoda web container SDK's bridge command: the page stops listening to an event type.
package com.kwai.yoda.function;

import com.kwai.yoda.event.WebEventDispatcher;
import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class RemoveEventListenerFunction extends BridgeFunction {
    public RemoveEventListenerFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        WebEventDispatcher.get().removeListener(mWebView, params(params).getString("type"));
        callBackSuccess(callbackId);
    }
}
