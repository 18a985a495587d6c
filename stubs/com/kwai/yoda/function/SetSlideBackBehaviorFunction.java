// Stand-in for the Yoda web container SDK's bridge command: turns swipe-back on or off.
package com.kwai.yoda.function;

import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class SetSlideBackBehaviorFunction extends BridgeFunction {
    public SetSlideBackBehaviorFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        if (mWebView.getPageActionManager() != null) mWebView.getPageActionManager().setSlideBehavior(params);
        callBackSuccess(callbackId);
    }
}
