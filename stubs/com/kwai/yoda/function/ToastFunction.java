// Stand-in for the Yoda web container SDK's bridge command: shows a toast.
package com.kwai.yoda.function;

import com.kwai.yoda.model.ToastParams;
import com.kwai.yoda.util.JsonUtil;
import com.kwai.yoda.bridge.YodaBaseWebView;

import org.json.JSONException;

public class ToastFunction extends BridgeFunction {
    public ToastFunction(YodaBaseWebView webView) {
        super(webView);
    }

    @Override
    public void handle(String namespace, String command, String params, String callbackId) throws JSONException {
        ToastParams toast = JsonUtil.fromJson(params, ToastParams.class);
        if (toast != null && mWebView.getViewComponentManager() != null) mWebView.getViewComponentManager().showToast(toast);
        callBackSuccess(callbackId);
    }
}
