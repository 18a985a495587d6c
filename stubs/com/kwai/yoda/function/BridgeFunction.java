// Stand-in for the Yoda web container SDK: one command the page can call through the JS bridge;
// answers go to the page's callback function as {"result": 1, ...} or {"result": code, "message"}.
package com.kwai.yoda.function;

import android.text.TextUtils;
import android.webkit.WebView;

import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.bridge.YodaException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BridgeFunction {
    protected final YodaBaseWebView mWebView;

    public BridgeFunction(YodaBaseWebView webView) {
        mWebView = webView;
    }

    public abstract void handle(String namespace, String command, String params, String callbackId)
            throws YodaException, JSONException;

    protected void callBack(String callbackId, JSONObject result) throws JSONException {
        send(mWebView, callbackId, result.put("result", 1));
    }

    protected void callBackSuccess(String callbackId) throws JSONException {
        callBack(callbackId, new JSONObject());
    }

    protected static JSONObject params(String params) throws JSONException {
        return TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
    }

    public static void callBackError(WebView webView, String callbackId, String message) {
        try {
            send(webView, callbackId, new JSONObject().put("result", -1).put("message", message));
        } catch (JSONException ignored) {
        }
    }

    private static void send(WebView webView, String callbackId, JSONObject result) {
        if (webView != null && !TextUtils.isEmpty(callbackId)) {
            webView.evaluateJavascript(callbackId + "(" + result + ")", null);
        }
    }
}
